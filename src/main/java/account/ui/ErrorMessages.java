/*
 * Static counterpart to ErrorHelper's detail text. formatErrorMessage maps a result value and
 * subCode to a display string, and isSpecialCode tests a subCode against a fixed set. CODE_MAP
 * holds the same {subCode, string id} pairs as ErrorHelper.codeMap. The parameter named type is
 * compared with 10000 to 10003, the values ErrorHelper.resolveMessage compares its code with.
 */
package account.ui;

import android.content.Context;
import android.text.TextUtils;

import app.host.StringIds;
import app.ui.inflate.ResourceUtils;

public class ErrorMessages {
    
    /**
     * Pairs of {subCode, string resource id}, built once when the class loads and searched
     * linearly in formatErrorMessage.
     */
    public static final int[][] CODE_MAP;
    
    static {
        CODE_MAP = new int[][]{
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
    }
    
    /**
     * 格式化错误提示信息
     *
     * @param item         Context
     * @param type         int
     * @param subCode      int
     * @param errorMessage String
     * @return String
     */
    public static String formatErrorMessage(Context item, int type, int subCode, String errorMessage) {
        // Without a context or its resources, the string lookups below cannot run, so "" is
        // returned.
        if (item == null || item.getResources() == null) {
            return "";
        }
        // Starting from errorMessage means type 10003, which assigns nothing below, returns
        // errorMessage exactly as given.
        String message = errorMessage;
        int customer = StringIds.errorDefaultSuffix;

        if (type == 10000) {
            if (TextUtils.isEmpty(errorMessage)) {
                message = "[" + type + ", " + subCode + "]";
                message += ResourceUtils.getString(item, customer);
            } else {
                message = errorMessage;
            }
        } else if (type == 10001 || type == 10002) {
            boolean flag = false;
            for (int i = 0; i < CODE_MAP.length; ++i) {
                if (subCode == CODE_MAP[i][0]) {
                    flag = true;
                    message = ResourceUtils.getString(item, CODE_MAP[i][1]);
                    break;
                }
            }
            if (!flag) {
                message = "[" + type + ", " + subCode + "]";
                message += ResourceUtils.getString(item, customer);
            }
        } else {//默认类型
            if (type != 10003) {
                // Any other type, e.g. 500 with subCode 3, gives "[500, 3]" followed by the
                // suffix.
                message = "[" + type + ", " + subCode + "]";
                message += ResourceUtils.getString(item, customer);
            }
        }
        return message;
    }
    
    /**
     * 判断是否包含特殊错误码
     * @param subCode 错误码
     * @return boolean
     */
    public static boolean isSpecialCode(int subCode) {
        // True only for these six subCodes: 20100 to 20104 and 20107.
        return (subCode == 20101
                || subCode == 20102
                || subCode == 20103
                || subCode == 20104
                || subCode == 20107
                || subCode == 20100);
    }
    
}
