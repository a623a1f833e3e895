/*
 * A phone number input with a country-code picker. The input accepts digits only. The code label
 * is normalised to start with "+" and padded to at least four characters. The picker and an arrow
 * icon are shown one at a time, and a tap on the picker runs a stored Action. getCountryCode reads
 * the label only while the picker is visible.
 */
package account.ui4;

import account.ui3.InputUtils;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import app.host.AccountPageHost;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.inflate.ResourceUtils;
import core.presenter.Action;

public class PhoneNumberField extends FormField
{
    public TextView codeText;
    public View countryPicker;
    public Action countryCallback;
    public View countryContainer;
    public ImageView arrowIcon;

    public PhoneNumberField(AccountPageHost context, View root)
    {
        super(context, root);
    }

    public int getInputId()
    {
        return ViewIds.phoneInputId;
    }

    public int getTouchId()
    {
        return ViewIds.phoneTouchId;
    }

    public void initViews()
    {
        super.initViews();
        countryContainer = root.findViewById(ViewIds.countryContainerId);
        arrowIcon = (ImageView)root.findViewById(ViewIds.arrowIconId);
        countryPicker = root.findViewById(ViewIds.countryPickerId);
        codeText = (TextView)root.findViewById(ViewIds.codeId);
        countryPicker.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v)
            {
                if(countryCallback != null)
                    countryCallback.call();
            }
        });
        // The country container is the view handed to the clear-button helper alongside the input.
        InputUtils.bindClearButton(host.getAppViewActivity(), inputField, countryContainer);
        // DigitsKeyListener(false, false) allows digits only, with no sign and no decimal point.
        getInputField().setKeyListener(new DigitsKeyListener(false, false));
    }

    /**
     * Appends spaces until the string has at least four characters. For example, "+1" becomes "+1"
     * followed by two spaces, and "+852" is unchanged.
     */
    public final String padPhoneNumber(String phoneNumber)
    {
        int length = phoneNumber.length();
        StringBuilder padded;
        for(padded = new StringBuilder(phoneNumber); length < 4; length++)
            padded.append(" ");

        return padded.toString();
    }

    /**
     * Trimming removes the padding that setCountryCode added. When the picker is hidden, the fixed
     * "+86" is returned whatever the label shows.
     */
    public String getCountryCode()
    {
        if(countryPicker.getVisibility() == View.VISIBLE)
            return codeText.getText().toString().trim();
        else
            return "+86";
    }

    /**
     * Disabling the picker also hides its dropdown icon, so it does not look tappable.
     */
    public void setCountryPickerEnabled(boolean enabled)
    {
        countryPicker.setClickable(enabled);
        View dropIcon = root.findViewById(ViewIds.countryDropdownId);
        dropIcon.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * An empty code falls back to the default string resource, and a missing "+" is added before
     * padding. For example, "44" becomes "+44" and then "+44 " with one trailing space.
     */
    public void setCountryCode(String rawCode)
    {
        if(TextUtils.isEmpty(rawCode))
            rawCode = ResourceUtils.getString(host.getAppViewActivity(), StringRes.defaultCountryCode);
        if(!rawCode.contains("+"))
            rawCode = (new StringBuilder()).append("+").append(rawCode).toString();
        rawCode = padPhoneNumber(rawCode);
        codeText.setText(rawCode);
    }

    public void setCountryCallback(Action callback)
    {
        countryCallback = callback;
    }

    /**
     * The arrow and the picker are mutually exclusive: exactly one of them is visible after each
     * call.
     */
    public void showCountryPicker(boolean show)
    {
        if(show)
        {
            arrowIcon.setVisibility(View.GONE);
            countryPicker.setVisibility(View.VISIBLE);
        } else
        {
            arrowIcon.setVisibility(View.VISIBLE);
            countryPicker.setVisibility(View.GONE);
        }
    }
}
