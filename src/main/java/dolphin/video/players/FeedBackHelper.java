/*
 * Builds and sends user feedback. sendFeedback asks the package manager which activities handle a
 * mailto intent to the support address. If any exist, it builds an email intent; otherwise it
 * opens a feedback web page whose query carries the platform, package name and version. The email
 * body from getEmailContent lists the device model, the OS release and the current network type.
 */
package dolphin.video.players;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.calvinix.swfplayer.util.CpuInfo;

import dolphin.video.players.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedBackHelper {
    private static final String TAG = "FeedbackHelper";
    public static final String ANR_FILE_PATH = "/data/anr/traces.txt";
    private static final String ANR_FILE_NAME = "traces.txt";
    private static final String REPORT_FILE = "report.zip";
    private static final String APP_NAME_INT = "Dolphin Browser";
    private static final String APP_NAME_JP = "Dolphin JP";
    private static final String APP_NAME_EXPRESS = "Dolphin Express";
    private static final String APP_NAME_UNKNOWN = "Unknown";

    private static final String NETWORK_TYPE_WIFI = "Wifi";
    private static final String NETWORK_TYPE_MOBILE = "Mobile";
    private static final String NETWORK_TYPE_UNKNOWN = "Unknown";

    private static final String FLASH_PLAYER_PACKAGE_NAME = "com.adobe.flashplayer";

    /**
     * Base of the fallback page; getFeedBackUrl appends the os, pn and vn query parameters.
     */
    public static final String BASE_FEEDBACK_URL = "http://survey.vendor.example/int/feedback.html";

    public static final String getSubject(final Context context) {
        return "Dolphin Video: Feedback";
    }

    /**
     * Returns a prompt followed by three lines, for example "phoneModel: X", "androidSystem: 9"
     * and "networkType: Wifi"; the last line has no trailing newline.
     */
    public static final String getEmailContent(final Context context) {
        final StringBuilder sb = new StringBuilder();
        sb.append("Please write your comment below:\n\n\n\n");

        final String phoneModel = Build.MODEL;
        final String androidSystem = Build.VERSION.RELEASE;
        @SuppressWarnings({
            "deprecation", "unused"
        })
        final String androidAPI = System.getProperty("os.version");

        final String fingerPrint = Build.FINGERPRINT;
        final String networkType = getActiveNetworkType(context);
        final CpuInfo cpuInfo = CpuInfo.getInstance();
        cpuInfo.readCpuInfo();
        sb.append("phoneModel: " + phoneModel + "\n");
        sb.append("androidSystem: " + androidSystem + "\n");
        sb.append("networkType: " + networkType);

        return sb.toString();
    }

    public static String getSupportEmail() {
        return "help@vendor.example";
    }

    private static String getFeedBackUrl(final Context context) {
        // For package p with versionName 1.2 this yields the base URL plus
        // ?os=android&pn=p&vn=1.2, with the values encoded by Uri.Builder.
        final Uri.Builder builder = Uri.parse(BASE_FEEDBACK_URL).buildUpon();
        builder.appendQueryParameter("os", "android");
        builder.appendQueryParameter("pn", context.getPackageName());
        builder.appendQueryParameter("vn", Util.getPackageInfo(context).versionName);
        return builder.toString();
    }

    /**
     * sendTo, subject and emailContent go straight into the intent; the attachments list decides
     * the intent's shape in sendEmail.
     */
    public void sendFeedback(final Context context, final String sendTo, final String subject,
            final String emailContent, final ArrayList<String> attachments) {
        final List<ResolveInfo> resolveInfo = getEmailApksInstalled(context);
        // A null or empty query result means no mail app can take a mailto link.
        if (resolveInfo != null && resolveInfo.size() > 0) {
            sendEmail(context, attachments, sendTo, subject, emailContent);
        } else {
            // No mail app available, fall back to the feedback web page.
            openFeedbackWebSite(context);
        }
    }

    private static void openFeedbackWebSite(Context context) {

        try {
            final Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.setData(Uri.parse(getFeedBackUrl(context)));
            // If no app can view the URL, a toast is shown instead of a crash.
            context.startActivity(i);
        } catch (final ActivityNotFoundException e) {
            Toast.makeText(context, "Please install Dolphin Browser to open the feedback website.",
                    Toast.LENGTH_SHORT).show();
        }

    }

    private static List<ResolveInfo> getEmailApksInstalled(Context context) {
        final PackageManager pm = context.getPackageManager();
        // The probe uses the same mailto data as the plain send path, with MATCH_DEFAULT_ONLY so
        // that only activities accepting the default category count.
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:" + getSupportEmail()));
        final int flag = PackageManager.MATCH_DEFAULT_ONLY;
        final List<ResolveInfo> resolveInfo = pm.queryIntentActivities(emailIntent, flag);
        return resolveInfo;
    }

    private void sendEmail(Context context, ArrayList<String> attachments, String sendTo,
            String subject, String emailContent) {
        Intent emailIntent = new Intent();
        // Attachment paths become file URIs. One path uses ACTION_SEND with a single stream, and
        // two or more use ACTION_SEND_MULTIPLE with a list; the recipient goes in EXTRA_EMAIL as a
        // one-element array.
        if (attachments != null && attachments.size() != 0) {
            boolean sendMultiple = attachments.size() > 1;

            if (sendMultiple) {
                emailIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            } else {
                emailIntent.setAction(Intent.ACTION_SEND);
            }
            String[] to = new String[1];
            to[0] = sendTo;
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailContent);

            if (sendMultiple) {
                ArrayList<Uri> list = new ArrayList<Uri>(attachments.size());
                for (String path : attachments) {
                    list.add(Uri.fromFile(new File(path)));
                }
                emailIntent.putExtra(Intent.EXTRA_STREAM, list);
            } else {
                emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(attachments.get(0))));
            }
            emailIntent.setType("application/octet-stream");
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            // With no attachments, the recipient travels in the mailto URI instead of EXTRA_EMAIL,
            // matching the intent probed by getEmailApksInstalled.
            emailIntent.setAction(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:" + sendTo));
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailContent);
        }

        context.startActivity(emailIntent);
    }

    /**
     * Returns Wifi or Mobile for those active network types; no connectivity manager, no active
     * network, or any other type yields Unknown.
     */
    private static String getActiveNetworkType(final Context context) {
        String type = NETWORK_TYPE_UNKNOWN;
        final ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            Log.w(TAG, "couldn't get connectivity manager");
        } else {
            final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo == null) {
                // No active network, keep the unknown type.
            } else if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
                type = NETWORK_TYPE_WIFI;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                type = NETWORK_TYPE_MOBILE;
            }
        }
        return type;
    }

}
