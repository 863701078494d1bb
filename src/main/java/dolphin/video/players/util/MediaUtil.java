/*
 * Classifies media locations from their URL or path text: URL scheme prefixes, fixed file
 * extensions, Flash suffixes, and the platform's MIME type tables for a file path. The methods
 * don't depend on each other, apart from one alias, and share only the two constant lookup arrays.
 */
package dolphin.video.players.util;

import android.media.MediaFile;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ipaulpro.afilechooser.utils.FileUtils;

/**
 * Class to hold shared media-handling utilities.
 */
public class MediaUtil {

    /**
     * Matched with String.equals against the extension that FileUtils returns, so the case and
     * form must match exactly.
     */
    static private String[] MEDIA_EXTENSIONS = new String[] {".mp4", ".3gp", 
        ".mkv", ".webm", ".sdp", ".ts"};
    /**
     * Checked in array order with startsWith, so the first entry that is a prefix of the URL
     * decides the result.
     */
    static private String[] MEDIA_SCHEMES = new String[] {"http", "https", "rtsp", "content", "file"};
    

    /**
     * Only a prefix test: a null or empty url gives false, and any text that begins with one of
     * the listed schemes counts, even without a following colon.
     */
    public static boolean hasScheme(String url) {
        
        if (!TextUtils.isEmpty(url)) {
            for (int i = 0; i < MEDIA_SCHEMES.length; i++) {
                if (url.startsWith(MEDIA_SCHEMES[i])) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * The listed schemes come first; for other text, the scheme that Uri.parse finds is returned,
     * which can be null when the text has none. Empty input and a parse failure both give an empty
     * string.
     */
    public static String getScheme(String url) {
        
        if (!TextUtils.isEmpty(url)) {
            for (int i = 0; i < MEDIA_SCHEMES.length; i++) {
                if (url.startsWith(MEDIA_SCHEMES[i])) { 
                    return MEDIA_SCHEMES[i];
                }
            }
            
            try {
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    return uri.getScheme();
                }
            } catch (Exception e) {
                Log.e("media", "url parse error", e);
            }
            
            
        }
        return "";
    }
    
    
    
    /**
     * True only when the extension exactly equals one of the listed entries; a missing or empty
     * extension gives false.
     */
    public static boolean isSupportedMedia(String url) {
        
        String ext = FileUtils.getExtension(url);
        
        if (!TextUtils.isEmpty(ext)) {
            
            for (int i = 0; i < MEDIA_EXTENSIONS.length; i++) {
                
                if (MEDIA_EXTENSIONS[i].equals(ext)) {
                    return true;
                }
            }
        }
        
        return false;
        
    }

    public static boolean isFlashUrl(String url) {        
        return isFlashFile(url);
    }
    
    /**
     * A case-sensitive suffix test, so "clip.flv" matches while "clip.FLV" or "clip.flv?x=1" do
     * not.
     */
    public static boolean isFlashFile(String url) {
        
        if (!TextUtils.isEmpty(url)) {
            if (url.endsWith(".flv")){
                return true;
            }
            
            if (url.endsWith(".swf")) {
                return true;
            }
        }
        return false;
    }    
    
	/**
	 * The file type is derived from the MIME type, and the path is accepted if either of them is
	 * classed as audio, video or playlist.
	 */
	public static boolean isSupportedMediaFile(String path) {
		String mimeType = android.media.MediaFile.getMimeTypeForFile(path);
		int fileType = android.media.MediaFile.getFileTypeForMimeType(mimeType);
		if (MediaFile.isAudioFileType(fileType)
				|| MediaFile.isVideoFileType(fileType)
				|| MediaFile.isPlayListFileType(fileType)
				|| MediaFile.isAudioMimeType(mimeType)
				|| MediaFile.isVideoMimeType(mimeType)
				|| MediaFile.isPlayListMimeType(mimeType))
			return true;
		// A few MIME type prefixes are also accepted here when the checks above do not class them;
		// a null MIME type skips this step.
		if (mimeType != null && (mimeType.startsWith("video/m4v")
				|| mimeType.startsWith("audio/ogg")
				|| mimeType.startsWith("audio/wav")))
			return true;
		
		return false;
	}
	
}
