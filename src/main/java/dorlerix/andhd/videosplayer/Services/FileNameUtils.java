package dorlerix.andhd.videosplayer.Services;

import java.util.Date;
import java.util.regex.Pattern;

public class FileNameUtils {
    public static String createUniqueFileName(String name) {

        StringBuilder stringBuilder = new StringBuilder();
        int lastDot = name.lastIndexOf('.');

        String baseName =""; //name without extension
        if(lastDot!=-1)
            baseName= name.subSequence(0,lastDot).toString();
        else
            baseName = name;

        final Pattern pattern = Pattern.compile("_\\d+$");
        // Only a trailing "_" plus digits, such as an earlier stamp, is cut at the last underscore.
        // "clip_2_a" keeps its whole name before the stamp is added.
        if(pattern.matcher(baseName).find()) { //name contains a pattern with _ and digit

            final int lastIndex = baseName.lastIndexOf("_");
            if(lastIndex != -1)
                baseName = (baseName.subSequence(0, lastIndex).toString());
        }

        // The current time in milliseconds is added before the extension, so "movie_3.mp4" becomes
        // "movie_1700000000000.mp4".
        stringBuilder.append(baseName).append("_").append(new Date().getTime()).append(lastDot != -1 ? name.substring(lastDot) : "");

        return stringBuilder.toString();
    }
}
