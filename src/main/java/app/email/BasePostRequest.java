/*
 * Subclassable post wrapper built with null for both superclass arguments.
 */
package app.email;

import com.qihoo360.accounts.api.http.p.AsyncStringPostRequestWrapper;

public class BasePostRequest extends AsyncStringPostRequestWrapper{

    protected BasePostRequest(){
        super(null,null);
    }
}
