/*
 * Prepares Android resources and library classes so a plain Maven build can compile and test the
 * app. Each AAR named in aars.txt is unpacked once into its own numbered directory, and the
 * classes of its jars are copied into the compiled-classes directory. Every AAR's res directory
 * and manifest package are then collected. All of them feed a single aapt run that follows, so
 * every AAR must be handled before that command is built. A failing aapt run stops the build with
 * an exception.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Build step run by Maven (exec-maven-plugin) before compiling: Maven puts no AAR on a class path,
 * so this unpacks every AAR listed in target/aars.txt, copies the classes of its classes.jar and
 * libs/*.jar into target/classes, and runs aapt over the app's res and every AAR's res. aapt
 * writes the R sources (app and library packages) to target/generated-sources/r and the compiled
 * resources to target/resources.ap_, which Robolectric loads.
 * Arguments: the build directory and the app's src/main directory.
 */
public class AndroidPrepare {
    /**
     * Passed to aapt with -I so that references to framework resources in the app and library res
     * can be resolved.
     */
    private static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path target = Path.of(args[0]);
        Path main = Path.of(args[1]);
        Path classes = target.resolve("classes");
        Path aarRoot = target.resolve("aars");
        Files.createDirectories(classes);

        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new LinkedHashSet<>();
        // Paths are joined by the platform path separator. Trimming drops a trailing newline, and
        // an empty file gives no AARs instead of one empty path.
        String listed = Files.readString(target.resolve("aars.txt")).trim();
        int n = 0;
        for (String aar : listed.isEmpty() ? new String[0] : listed.split(File.pathSeparator)) {
            // The index prefix keeps two AARs with the same file name apart; the third entry
            // /repo/foo-1.2.aar becomes 02-foo-1.2. Because the name depends on position,
            // reordering aars.txt unpacks the AARs again under new names.
            String name = String.format("%02d-%s", n++, Path.of(aar).getFileName().toString().replace(".aar", ""));
            Path dir = aarRoot.resolve(name);
            Path stamp = aarRoot.resolve(name + ".done");
            // The stamp is created only after unpacking and class copying finish, so an
            // interrupted run redoes that AAR next time. Later runs skip unpacking but still read
            // res and the manifest from the directory.
            if (!Files.exists(stamp)) {
                unzip(Path.of(aar), dir, null);
                for (File jar : jarsOf(dir)) {
                    // REPLACE_EXISTING lets a class from a later jar overwrite the same class from
                    // an earlier jar or AAR.
                    unzip(jar.toPath(), classes, ".class");
                }
                Files.createDirectories(stamp);
            }
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) {
                resDirs.add(res.toString());
            }
            // Only the first package attribute is taken; if none is found, the AAR adds no R
            // package. A missing AndroidManifest.xml throws and stops the build.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                    .matcher(Files.readString(dir.resolve("AndroidManifest.xml"), StandardCharsets.UTF_8));
            if (m.find()) {
                // The LinkedHashSet drops a package seen twice and keeps first-seen order for
                // --extra-packages.
                packages.add(m.group(1));
            }
        }

        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        // The app's own res comes first, and AAR res directories follow in aars.txt order.
        // --auto-add-overlay lets resources that exist only in a library be added instead of
        // rejected.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", main.resolve("AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-S", main.resolve("res").toString()));
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        if (Files.isDirectory(main.resolve("assets"))) {
            cmd.add("-A");
            cmd.add(main.resolve("assets").toString());
        }
        // Each extra package gets its own R class under rDir, holding the same ids as the app's R.
        cmd.addAll(List.of("--extra-packages", String.join(":", packages), "-J", rDir.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        // inheritIO sends aapt's output to the Maven log; waitFor blocks until aapt exits.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
    }

    /**
     * classes.jar comes first, then libs jars in the order listFiles gives. listFiles returns null
     * when there is no libs directory.
     */
    private static List<File> jarsOf(Path dir) {
        List<File> jars = new ArrayList<>();
        File classesJar = dir.resolve("classes.jar").toFile();
        if (classesJar.exists()) {
            jars.add(classesJar);
        }
        File[] libs = dir.resolve("libs").toFile().listFiles();
        if (libs != null) {
            for (File lib : libs) {
                if (lib.getName().endsWith(".jar")) {
                    jars.add(lib);
                }
            }
        }
        return jars;
    }

    /** Extracts the entries of a zip (only those ending in suffix, when one is given). */
    private static void unzip(Path zip, Path into, String suffix) throws IOException {
        // With a null suffix every file entry is extracted, as for the AAR itself. Directory
        // entries are skipped, and each file's parent directories are created as needed.
        try (ZipFile file = new ZipFile(zip.toFile())) {
            Enumeration<? extends ZipEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory() || (suffix != null && !entry.getName().endsWith(suffix))) {
                    continue;
                }
                Path out = into.resolve(entry.getName());
                Files.createDirectories(out.getParent());
                try (InputStream in = file.getInputStream(entry)) {
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
