package dolphin.net.http;

import android.content.Context;

import dolphin.util.Log;
import dolphin.webkit.R;
import dolphin.webkit.WebKitResources;

/**
 * Maps HTTP error codes to error message resources.
 */
public class ErrorStrings {
    private static final String LOGTAG = "Http";

    /**
     * Static methods only; no instances.
     */
    private ErrorStrings() {
    }

    /**
     * Get the resource id of the error res for error code
     * @param errorCode specific error code to check.
     * @return A resource id of error string.
     */
    public static int getResource(int errorCode) {
        int resource = 0;
        // Error codes are 0 or negative. Any code not listed, like -1, maps to the generic
        // message.
        switch (errorCode) {
            case 0:
                resource = R.string.httpErrorOk;
                break;
            case -1:
                resource = R.string.httpError;
                break;
            case -2:
                resource = R.string.httpErrorLookup;
                break;
            case -10:
                resource = R.string.httpErrorUnsupportedScheme;
                break;
            case -3:
                resource = R.string.httpErrorUnsupportedAuthScheme;
                break;
            case -4:
                resource = R.string.httpErrorAuth;
                break;
            case -5:
                resource = R.string.httpErrorProxyAuth;
                break;
            case -6:
                resource = R.string.httpErrorConnect;
                break;
            case -7:
                resource = R.string.httpErrorIO;
                break;
            case -9:
                resource = R.string.httpErrorRedirectLoop;
                break;
            case -8:
                resource = R.string.httpErrorTimeout;
                break;
            case -13:
                resource = R.string.httpErrorFile;
                break;
            case -14:
                resource = R.string.httpErrorFileNotFound;
                break;
            case -12:
                resource = R.string.httpErrorBadUrl;
                break;
            case -11:
                resource = R.string.httpErrorFailedSslHandshake;
                break;
            case -15:
                resource = R.string.httpErrorTooManyRequests;
                break;
            default:
                Log.w(LOGTAG, "Using generic message for unknown error code: " +
                        errorCode);
                resource = R.string.httpError;  // Generic message for unknown error codes.
        }
        return resource;
    }

    /**
     * Get the error string corresponding to the given error code.
     * @param errorCode An error code.
     * @param context Not used.
     * @return A string corresponding to the error code.
     */
    public static String getString(int errorCode, Context context) {
        // The context argument is ignored; the string comes from WebKitResources.
        int id = getResource(errorCode);
        return WebKitResources.getString(id);
    }

}
