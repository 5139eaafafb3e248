// Build step: rewrites support-library references in the given AARs to AndroidX, in place (Jetifier).
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.File;
import java.util.Collections;

public class Jetify {
    public static void main(String[] args) {
        // The processor is built once from Jetifier's default config and reused for every path
        // given on the command line.
        Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, false, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        for (String path : args) {
            File in = new File(path);
            // The output goes to a sibling ".jetified" file, which is then renamed over the input
            // so the AAR is replaced in place.
            File out = new File(path + ".jetified");
            processor.transform2(Collections.singleton(new FileMapping(in, out)), false, true);
            // renameTo reports failure by returning false, so this turns it into an exception that
            // stops the remaining paths.
            if (!out.renameTo(in)) throw new IllegalStateException("cannot replace " + in);
        }
    }
}
