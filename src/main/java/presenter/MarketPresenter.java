package presenter;

import controller.BaseController;

/**
 * The presenter of the market home tab. The tab builds its pages from the market configuration and
 * asks the presenter for nothing.
 */
public final class MarketPresenter extends BaseController<Object> {
}
