/*
 * Turns numeric error results into dialog text and shows it through a PopupView created from
 * contentClass. resolveMessage picks a title into message from type and subCode. It builds a body
 * into detail from code and subCode, using codeMap for known subCodes and otherwise a "[code,
 * subCode]" prefix plus a suffix string. showErrorDialogWithDetail runs resolveMessage, chooses
 * button labels by type and subCode, and passes both fields to showDialog. showErrorDialog takes
 * its body from the caller and only rewrites message for type 2. message and detail live on the
 * shared singleton, so a branch that leaves message untouched shows the title from an earlier
 * call.
 */
package account.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import account.ui2.PopupView;
import app.host.ButtonAction;
import app.host.DialogTheme;
import app.host.StringIds;
import app.ui.inflate.ResourceUtils;

public class ErrorHelper {

    public String message;
    public String detail;
    /**
     * Pairs of {subCode, string resource id}, searched linearly with the first match winning.
     * Several subCodes share text: for example, 20002 shows errorCode20001's string.
     */
    public final int[][] codeMap;
    /**
     * Must be set before showDialog, which instantiates it through its no-argument constructor. A
     * null or failing class makes showDialog return null.
     */
    public Class<? extends PopupView> contentClass;

    /**
     * instance holder
     */
    public static class InstanceHolder {
        public static final ErrorHelper INSTANCE = new ErrorHelper();

        public static ErrorHelper getInstance() {
            return INSTANCE;
        }
    }

    /**
     * @return ErrorHelper
     */
    public static ErrorHelper getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 设置Popup对话框类
     *
     * @param clazz PopupView
     */
    public void setContentClass(Class<? extends PopupView> clazz) {
        contentClass = clazz;
    }

    /**
     * constructor
     */
    public ErrorHelper() {
        codeMap = new int[][]{
                new int[]{20001, StringIds.errorCode20001},
                new int[]{20002, StringIds.errorCode20001},
                new int[]{20003, StringIds.errorCode20003},
                new int[]{20004, StringIds.errorCode20003},
                new int[]{20005, StringIds.errorCode20005},
                new int[]{20012, StringIds.errorCode20012},
                new int[]{20016, StringIds.errorCode20016},

                new int[]{20017, StringIds.errorCode20017},
                new int[]{20100, StringIds.errorCode20100},
                new int[]{20101, StringIds.errorCode20101},
                new int[]{20102, StringIds.errorCode20101},
                new int[]{20103, StringIds.errorCode20103},
                new int[]{20104, StringIds.errorCode20104},
                new int[]{20105, StringIds.errorCode20105},
                new int[]{20108, StringIds.errorCode20108},
                new int[]{201010, StringIds.errorCode201010},

                new int[]{20107, StringIds.errorCode20101},
                new int[]{20109, StringIds.errorCode20109},
                new int[]{201011, StringIds.errorCode201011},
                new int[]{201015, StringIds.errorCode201015},
                new int[]{201016, StringIds.errorCode201016},
                new int[]{201017, StringIds.errorCode201017},
        };
        message = "";
        detail = "";
        contentClass = null;
    }

    public final void resolveMessage(Context item, int type, int code, int subCode, String errorMessage) {
        // Suffix appended to the "[code, subCode]" fallback text. Type 6 swaps it for
        // errorCode20108's text.
        int customer = StringIds.errorDefaultSuffix;
        if (type == 1) {
            // For type 1, subCodes 20109 and 155000 share the special title; every other subCode
            // gets the plain type 1 title.
            if (subCode == 20109) {
                message = ResourceUtils.getString(item, StringIds.errorTitleType1Special).toString();
            } else if (subCode == 155000) {
                message = ResourceUtils.getString(item, StringIds.errorTitleType1Special).toString();
            } else {
                message = ResourceUtils.getString(item, StringIds.errorTitleType1).toString();
            }
        } else if (type == 2) {
            // For type 2, message changes only for 201012, 201013 and 201014. Other subCodes, and
            // types other than 1, 2 and 6, keep the previous title.
            if (subCode == 201013 || subCode == 201012) {
                message = ResourceUtils.getString(item, StringIds.errorTitleCode201012).toString();
            } else if (subCode == 201014) {
                message = ResourceUtils.getString(item, StringIds.errorTitleCode201014).toString();
            }
        } else if (type == 6) {
            message = ResourceUtils.getString(item, StringIds.errorTitleType6).toString();
            customer = StringIds.errorCode20108;
        }

        // Example: code 10000, an empty errorMessage and subCode 7 with type 1 give detail
        // "[10000, 7]" followed by the errorDefaultSuffix string.
        if (code == 10000) {
            if (!TextUtils.isEmpty(errorMessage)) {
                detail = errorMessage;
            } else {
                detail = "[" + code + ", " + subCode + "]";
                detail += ResourceUtils.getString(item, customer);
            }
        } else if (code == 10001 || code == 10002) {
            boolean flag = false;
            for (int i = 0; i < codeMap.length; ++i) {
                if (subCode == codeMap[i][0]) {
                    flag = true;
                    detail = ResourceUtils.getString(item, codeMap[i][1]);
                    break;
                }
            }
            if (!flag) {
                detail = "[" + code + ", " + subCode + "]";
                detail += ResourceUtils.getString(item, customer).toString();
            }
        } else if (code == 10003) {

            // The caller's errorMessage is used as given, even when empty or null.
            detail = errorMessage;

        } else {
            // Any other code, e.g. 500 with subCode 3 and type 6, gives "[500, 3]" followed by
            // errorCode20108's text.
            detail = "[" + code + ", " + subCode + "]";
            detail += ResourceUtils.getString(item, customer).toString();
        }
    }

    @SuppressWarnings({"deprecation", "UnusedAssignment"})
    public Dialog showErrorDialogWithDetail(final Activity item, final ErrorDialogListener listener,
                                            int type, int code, int subCode, String errorMessage) {
        // Sets message and detail before they are passed to showDialog below.
        resolveMessage(item, type, code, subCode, errorMessage);
        // Defaults first, then type 6. The subCode checks below run afterwards and override both;
        // for example, type 6 with 20109 ends up with the 20109 labels.
        int mainBtnTxt = StringIds.mainButtonDefault;
        int subBtnTxt = StringIds.subButtonDefault;

        if (type == 6) {
            mainBtnTxt = StringIds.mainButtonType6;
            subBtnTxt = StringIds.subButtonType6;
        }
        if (subCode == 201013 || subCode == 201012) {
            mainBtnTxt = StringIds.mainButtonCode201012;
            subBtnTxt = StringIds.subButtonCode201012;
        } else if (subCode == 201014) {
            mainBtnTxt = StringIds.mainButtonCode201012;
            subBtnTxt = StringIds.subButtonCode201012;
        } else if (subCode == 20109) {
            mainBtnTxt = StringIds.mainButtonCode20109;
            subBtnTxt = StringIds.subButtonCode20109;
        } else if (subCode == 155000) {
            mainBtnTxt = StringIds.mainButtonCode155000;
            subBtnTxt = StringIds.subButtonCode155000;
        } else if (subCode == 201016) {
            mainBtnTxt = StringIds.mainButtonCode201016;
            subBtnTxt = StringIds.subButtonCode201016;
        } else if (subCode == 201017 || subCode == 201015) {
            mainBtnTxt = StringIds.mainButtonCode201016;
            subBtnTxt = StringIds.subButtonCode201017;
        }

        // The sub label is passed first in the button list. A reported value of 0 becomes
        // ButtonAction.firstButton and any other value becomes ButtonAction.secondButton.
        return showDialog(item, message, detail, new DialogClickListener() {
            @Override
            public void onButtonClick(Dialog dialog, int which) {
                if (which == 0) {
                    listener.onButtonClick(dialog, ButtonAction.firstButton);
                } else {
                    listener.onButtonClick(dialog, ButtonAction.secondButton);
                }
            }
        }, ResourceUtils.getString(item, subBtnTxt), ResourceUtils.getString(item, mainBtnTxt));
    }

    /**
     * 显示错误提示对话框
     *
     * @param item     Activity
     * @param listener ErrorDialogListener
     * @param type     int
     * @param code     int
     * @param subCode  int
     * @param content  CharSequence
     * @return Dialog
     */
    @SuppressWarnings({"deprecation", "UnusedAssignment"})
    public Dialog showErrorDialog(final Activity item, final ErrorDialogListener listener,
                                  int type, int code, int subCode, CharSequence content) {


        // resolveMessage is not called here, so detail is untouched and the caller's content is
        // shown as the body.
        int mainBtnTxt = StringIds.mainButtonDefault;
        int subBtnTxt = StringIds.subButtonDefault;
        if (subCode == 201013 || subCode == 201012) {
            mainBtnTxt = StringIds.mainButtonCode201012;
            subBtnTxt = StringIds.subButtonCode201012;
        } else if (subCode == 201014) {
            mainBtnTxt = StringIds.mainButtonCode201012;
            subBtnTxt = StringIds.subButtonCode201012;
        }
        // Only type 2 with these subCodes sets the title. Otherwise message keeps its earlier
        // value, which starts as "".
        if (type == 2) {
            if (subCode == 201013 || subCode == 201012) {
                message = ResourceUtils.getString(item, StringIds.errorTitleCode201012);
            } else if (subCode == 201014) {
                message = ResourceUtils.getString(item, StringIds.errorTitleCode201014);
            }
        }

        return showDialog(item, message, content, new DialogClickListener() {
            @Override
            public void onButtonClick(Dialog dialog, int which) {
                if (which == 0) {
                    listener.onButtonClick(dialog, ButtonAction.firstButton);
                } else {
                    listener.onButtonClick(dialog, ButtonAction.secondButton);
                }
            }
        }, ResourceUtils.getString(item, subBtnTxt), ResourceUtils.getString(item, mainBtnTxt));

    }

    /**
     * @param item     Activity
     * @param title    String
     * @param content  CharSequence
     * @param listener DialogClickListener
     * @param buttons  String
     * @return Dialog
     */
    public Dialog showDialog(final Activity item,
                             String title, CharSequence content,
                             final DialogClickListener listener, String... buttons) {
        PopupView v = null;
        try {
            // A null contentClass throws NullPointerException inside the try and returns null like
            // any other instantiation failure.
            v = contentClass.newInstance();
        } catch (Exception e) {
            return null;
        }
        if (v == null) {
            return null;
        }

        final Dialog dialog = new Dialog(item, DialogTheme.dialogStyle);
        // Touching outside does not close the dialog; the selected value reaches the listener with
        // this dialog attached.
        dialog.setCanceledOnTouchOutside(false);
        View contentView = v.createView(item.getLayoutInflater());
        v.showPopup(new PopupView.PopupSelectListener() {
            @Override
            public void onSelected(int value) {
                listener.onButtonClick(dialog, value);
            }
        }, title, content, buttons);

        dialog.setContentView(contentView);
        // The width comes from DialogWidth.dialogWidth(item) and the height wraps the content.
        dialog.getWindow().setLayout(DialogWidth.dialogWidth(item), ViewGroup.LayoutParams.WRAP_CONTENT);
        // On a finishing activity the dialog is built but not shown, and null is returned.
        if (!item.isFinishing()) {
            dialog.show();
            return dialog;
        }
        return null;
    }

    /**
     * listener of ErrorDialogListener
     */
    public interface ErrorDialogListener {
        /**
         * @param dialog Dialog
         * @param index  int
         */
        void onButtonClick(Dialog dialog, int index);
    }
}
