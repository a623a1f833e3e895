package com.qihoo.wargame.uimodule.main.me;

import app.ui.BaseActivity;

/**
 * 勋章信息页面
 *
 */

public class AchievementInfoActivity  extends BaseActivity {
}
