/*
 * A password input with a show/hide toggle. It keeps the window's FLAG_SECURE set while the field
 * is focused or the password is visible, and clears it only when neither is true. While attached
 * to a window, it listens for a local broadcast that clears the typed password and shows a toast.
 * Toggle taps are reported as stat events for two specific login pages.
 */
package account.ui4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.qihoo360.accounts.api.util.QHStatManager;

import account.ui3.FocusListenerChain;
import account.ui3.InputUtils;
import app.host.AccountPageHost;
import app.host.StringIds;
import app.res.DrawableRes;
import app.res.ViewIds;
import app.ui.inflate.ResourceUtils;

public class PasswordField extends FormField
{

    /**
     * When the password-pause local broadcast arrives, it empties the input and shows a toast
     * built from two joined string resources.
     */
    public class SessionExpiredReceiver extends BroadcastReceiver
    {

        public void onReceive(Context context, Intent intent)
        {
            if(inputField != null)
                inputField.setText("");
            Toast.makeText(context, (new StringBuilder()).append(ResourceUtils.getString(context, StringIds.sessionExpiredPart1)).append(ResourceUtils.getString(context, StringIds.sessionExpiredPart2)).toString(), Toast.LENGTH_SHORT).show();
        }
    }


    public View toggleContainer;
    public ImageView visibilityToggle;
    public SessionExpiredReceiver receiver;
    /**
     * Current toggle state. It is read by both updatePasswordVisibility and the focus hook to
     * decide whether FLAG_SECURE may be cleared.
     */
    public boolean passwordVisible;
    /**
     * Last known focus state of the input, updated by the focus hook.
     */
    public boolean focused;

    /**
     * initViews has already run inside super, with both flags at their false defaults. These
     * assignments restate those defaults.
     */
    public PasswordField(AccountPageHost context, View root)
    {
        super(context, root);
        passwordVisible = false;
        focused = false;
    }

    public int getInputId()
    {
        return ViewIds.passwordInputId;
    }

    public int getTouchId()
    {
        return ViewIds.passwordTouchId;
    }

    public void initViews()
    {
        super.initViews();
        toggleContainer = root.findViewById(ViewIds.passwordToggleId);
        visibilityToggle = (ImageView)root.findViewById(ViewIds.passwordVisibilityId);
        // Applies the hidden state and icon at start-up, because passwordVisible is still false
        // here.
        updatePasswordVisibility();
        InputUtils.bindClearButton(host.getAppViewActivity(), inputField, toggleContainer);
        visibilityToggle.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v)
            {
                passwordVisible = !passwordVisible;
                updatePasswordVisibility();
                reportToggleStat();
            }
        });
        // Adds to an existing FocusListenerChain, or installs a new chain if no listener is set.
        // If some other listener type is already present, no focus hook is added, and FLAG_SECURE
        // then follows the toggle only.
        android.view.View.OnFocusChangeListener focusListener = inputField.getOnFocusChangeListener();
        if(focusListener == null)
        {
            focusListener = new FocusListenerChain();
            inputField.setOnFocusChangeListener(focusListener);
        }
        if(focusListener instanceof FocusListenerChain)
        {
            FocusListenerChain chain = (FocusListenerChain)focusListener;
            chain.addListener(new FocusListenerChain() {

                public void onFocusChange(View v, boolean hasFocus)
                {
                    focused = hasFocus;
                    // FLAG_SECURE blocks screenshots while the field is focused or the password shown
                    if(hasFocus)
                    {
                        host.getAppViewActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    } else
                    if(!passwordVisible)
                        host.getAppViewActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            });
        }
        // The receiver is registered on each attach, with a new instance each time, and
        // unregistered on detach, so the broadcast is only handled while the input is on screen.
        inputField.addOnAttachStateChangeListener(new android.view.View.OnAttachStateChangeListener() {

            public void onViewAttachedToWindow(View v)
            {
                IntentFilter filter = new IntentFilter();
                filter.addAction("qihoo_account_password_pause");
                receiver = new SessionExpiredReceiver();
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(v.getContext()).registerReceiver(receiver, filter);
            }

            public void onViewDetachedFromWindow(View v)
            {
                if(receiver != null)
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(v.getContext()).unregisterReceiver(receiver);
            }
        });
    }

    /**
     * Switches between plain and masked text and swaps the toggle icon. Showing the password
     * always sets FLAG_SECURE. Hiding it clears the flag only if the input is not focused. The
     * cursor is then moved to the end, because changing the transformation method can move it.
     */
    public final void updatePasswordVisibility()
    {
        if(passwordVisible)
        {
            inputField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            int drawableId = ResourceUtils.resolveDrawableAttr(host.getAppViewActivity(), DrawableRes.passwordVisibleIcon);
            visibilityToggle.setImageResource(drawableId);
            host.getAppViewActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else
        {
            inputField.setTransformationMethod(PasswordTransformationMethod.getInstance());
            int drawableId = ResourceUtils.resolveDrawableAttr(host.getAppViewActivity(), DrawableRes.passwordHiddenIcon);
            visibilityToggle.setImageResource(drawableId);
            if(!focused)
                host.getAppViewActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        moveCursorToEnd();
    }

    public void setPasswordVisible(boolean visible)
    {
        passwordVisible = visible;
        updatePasswordVisibility();
    }

    /**
     * Sends an event only for the phone-password login page and the account login page. Other or
     * empty page keys send nothing.
     */
    public final void reportToggleStat()
    {
        if(TextUtils.isEmpty(host.getKey()))
            return;
        String key = host.getKey();
        if(key.equals("qihoo_account_phone_pwd_login_view"))
            QHStatManager.getInstance().onEvent("mobieLogin_showPwd_button");
        else
        if(key.equals("qihoo_account_login_view"))
            QHStatManager.getInstance().onEvent("accountLogin_showPwd_button");
    }

    /**
     * Returns the text untrimmed, so leading and trailing spaces in a password are kept.
     */
    public String getText()
    {
        return inputField.getText().toString();
    }
}
