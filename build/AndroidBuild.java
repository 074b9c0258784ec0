/*
 * Runs one of three build steps, chosen by the first argument, and passes results between steps
 * only through files on disk. The sources step turns each exclusion line into a regular expression
 * and writes the surviving source paths. The unpack step merges library class files into one
 * folder and writes one folder per library holding its res, R.txt and AndroidManifest.xml. The
 * aapt step expects that layout as AAR_RES: it copies the app resources into a fresh folder, runs
 * aapt over them and every library res folder, then appends a navigation class to the generated
 * R.java.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The build's Android steps, run by Maven as a single-file Java program.
 *   unpack AARS_DIR CLASSES_OUT RES_OUT  - every AAR's classes (classes.jar, libs/*.jar) into one class folder;
 *                                          its res (rewritten for aapt v1 against API 29), manifest and R.txt
 *                                          into RES_OUT/NAME.
 *   sources LEFT_OUT OUT_FILE DIR...     - the .kt and .java files under each DIR, less the patterns of LEFT_OUT
 *                                          (Ant-style: *, **, a folder ending in /), one path a line.
 *   aapt MANIFEST APP_RES AAR_RES GEN_DIR AP_OUT - R classes for the app and each library package, and the
 *                                          resources apk that Robolectric loads. aapt v1 knows no navigation
 *                                          folder: the graphs go in as xml, and R.navigation names their ids.
 */
public class AndroidBuild {
    public static void main(String[] args) throws Exception {
        switch (args[0]) {
            case "unpack": unpack(Paths.get(args[1]), Paths.get(args[2]), Paths.get(args[3])); break;
            case "sources": sources(Paths.get(args[1]), Paths.get(args[2]), Arrays.copyOfRange(args, 3, args.length)); break;
            case "aapt": aapt(args[1], args[2], Paths.get(args[3]), args[4], args[5]); break;
            // Any other step name fails the build with that name as the message.
            default: throw new IllegalArgumentException(args[0]);
        }
    }

    /**
     * Each DIR is walked on its own, and patterns are matched against paths relative to that DIR,
     * not against absolute paths.
     */
    static void sources(Path leftOut, Path out, String[] dirs) throws IOException {
        List<Pattern> patterns = new ArrayList<>();
        for (String line : Files.readAllLines(leftOut)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.endsWith("/")) line += "**";
            StringBuilder rx = new StringBuilder();
            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                if (line.startsWith("**", i)) { rx.append(".*"); i++; }
                else if (c == '*') rx.append("[^/]*");
                else rx.append(Pattern.quote(String.valueOf(c)));
            }
            patterns.add(Pattern.compile(rx.toString()));
        }
        List<String> files = new ArrayList<>();
        for (String dir : dirs) {
            Path root = Paths.get(dir);
            // A DIR that does not exist is skipped without error.
            if (!Files.isDirectory(root)) continue;
            try (Stream<Path> s = Files.walk(root)) {
                // Sorting keeps the written list in the same order from run to run.
                for (Path p : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                    // Backslashes are turned into slashes so the patterns, written with "/", also
                    // match Windows paths.
                    String rel = root.relativize(p).toString().replace('\\', '/');
                    if (!rel.endsWith(".kt") && !rel.endsWith(".java")) continue;
                    if (patterns.stream().noneMatch(x -> x.matcher(rel).matches())) files.add(p.toAbsolutePath().toString());
                }
            }
        }
        // The path is made absolute first, because a bare file name has no parent.
        Files.createDirectories(out.toAbsolutePath().getParent());
        Files.write(out, files);
    }

    static void unpack(Path aars, Path classes, Path resOut) throws IOException {
        Files.createDirectories(classes);
        List<Path> files;
        try (Stream<Path> s = Files.list(aars)) {
            // AARs are processed in name order, and since extractJar never overwrites, the first
            // AAR by name supplies any class file that several contain.
            files = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : files) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path out = resOut.resolve(name);
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    // Both classes.jar and any jars under libs/ are merged into the one class
                    // folder.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (InputStream in = zip.getInputStream(e)) { extractJar(in, classes); }
                    } else if (n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
                        copy(zip.getInputStream(e), out.resolve(n));
                    } else if (n.startsWith("res/")) {
                        n = n.replaceFirst("^res/navigation/", "res/xml/");
                        // The folder is the second path segment, for example "values-v31" in
                        // "res/values-v31/strings.xml".
                        String folder = n.split("/")[1];
                        Matcher m = Pattern.compile("-v(\\d+)$").matcher(folder);
                        // A folder whose name ends in an API level above 29 is dropped:
                        // "values-v31" is skipped, while "values-v21" and "values" are kept.
                        if (m.find() && Integer.parseInt(m.group(1)) > 29) continue;
                        if (n.endsWith(".xml")) {
                            String xml = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                            // Outside values folders, "@id/x" references become "@+id/x", so an id
                            // used before any file declares it is still created.
                            xml = folder.startsWith("values") ? fixValues(xml) : xml.replaceAll("\"@id/", "\"@+id/");
                            Files.createDirectories(out.resolve(n).getParent());
                            Files.write(out.resolve(n), xml.getBytes(StandardCharsets.UTF_8));
                        } else {
                            copy(zip.getInputStream(e), out.resolve(n));
                        }
                    }
                }
            }
        }
    }

    static void extractJar(InputStream in, Path classes) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            String n = e.getName();
            // JAR manifests and signature files are left out, so the merged folder holds only
            // class and resource entries.
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/.*\\.(SF|RSA|DSA)")) continue;
            Path target = classes.resolve(n);
            // An entry already written by an earlier jar is kept and this one is skipped.
            if (Files.exists(target)) continue;
            Files.createDirectories(target.getParent());
            // Files.copy reads only up to the end of the current entry; the stream is left open
            // because closing it would close the caller's input.
            Files.copy(jar, target);
        }
    }

    static void copy(InputStream in, Path target) throws IOException {
        Files.createDirectories(target.getParent());
        // The stream is closed here, so callers may pass a fresh getInputStream without closing it
        // themselves.
        try (in) { Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING); }
    }

    /** aapt v1 rules: {@code <id>} as an id item; in a styleable no attr twice and no format on an android: attr. */
    static String fixValues(String xml) {
        // For example, <id name="x"/> becomes <item type="id" name="x"/>.
        xml = xml.replaceAll("<id\\s+name=", "<item type=\"id\" name=").replaceAll("</id>", "</item>");
        // The non-greedy match handles each declare-styleable block separately; text outside the
        // blocks is kept unchanged.
        Matcher m = Pattern.compile("(?s)<declare-styleable.*?</declare-styleable>").matcher(xml);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String block = m.group();
            Set<String> seen = new HashSet<>();
            // Matches both a self-closing attr and one with a body, such as enum or flag children.
            Matcher a = Pattern.compile("(?s)<attr\\b[^>]*?name=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)").matcher(block);
            StringBuilder b = new StringBuilder();
            while (a.find()) {
                String attr = a.group(1), repl;
                // A name seen earlier in the same block is removed, so the first occurrence wins.
                if (!seen.add(attr)) repl = "";
                else if (attr.startsWith("android:")) repl = "<attr name=\"" + attr + "\"/>";
                else repl = a.group();
                // quoteReplacement keeps any "$" or "\" in the XML literal.
                a.appendReplacement(b, Matcher.quoteReplacement(repl));
            }
            a.appendTail(b);
            m.appendReplacement(sb, Matcher.quoteReplacement(b.toString()));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    static void aapt(String manifest, String appRes, Path aarRes, String gen, String ap) throws Exception {
        Path res = Paths.get(ap + ".res");
        List<String> graphs = new ArrayList<>();
        // Deleting in reverse order removes children before their folders, and rebuilding the
        // folder each run means files removed from the app do not linger.
        if (Files.exists(res)) try (Stream<Path> s = Files.walk(res)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
        try (Stream<Path> s = Files.walk(Paths.get(appRes))) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String rel = Paths.get(appRes).relativize(p).toString();
                if (rel.startsWith("navigation/")) {
                    // The graph name is the file name without ".xml", so navigation/main.xml is
                    // recorded as "main" and compiled as R.xml.main.
                    graphs.add(p.getFileName().toString().replaceAll("\\.xml$", ""));
                    rel = rel.replaceFirst("^navigation/", "xml/");
                }
                copy(Files.newInputStream(p), res.resolve(rel));
            }
        }
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", manifest, "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-S", res.toString()));
        List<String> packages = new ArrayList<>();
        List<Path> libs;
        try (Stream<Path> s = Files.list(aarRes)) { libs = s.sorted().collect(Collectors.toList()); }
        for (Path lib : libs) {
            // Every library res folder is added as another -S after the app's own.
            if (Files.isDirectory(lib.resolve("res"))) { cmd.add("-S"); cmd.add(lib.resolve("res").toString()); }
            Path rtxt = lib.resolve("R.txt"), man = lib.resolve("AndroidManifest.xml");
            // Only libraries with a non-empty R.txt and a manifest get R classes, through
            // --extra-packages; a package listed twice is added once.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0 && Files.exists(man)) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(man));
                if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
            }
        }
        Files.createDirectories(Paths.get(gen));
        Path assets = Paths.get(appRes).resolveSibling("assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // The packages are joined with colons; with none, an empty string is passed.
        cmd.addAll(List.of("-J", gen, "--extra-packages", String.join(":", packages), "-F", ap));
        // inheritIO shows aapt's output in the build log, and a nonzero exit fails the build.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Matcher pkg = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(Paths.get(manifest)));
        pkg.find();
        // R.java lies under the app manifest's package as folders: package a.b.c gives
        // GEN/a/b/c/R.java.
        Path r = Paths.get(gen, pkg.group(1).replace('.', '/'), "R.java");
        String java = Files.readString(r);
        StringBuilder nav = new StringBuilder("    public static final class navigation {\n");
        for (String g : graphs) {
            // The search starts at the xml class so a field of the same name in another R class is
            // not picked up.
            Matcher m = Pattern.compile("public static final int " + g + "=(0x[0-9a-f]+);").matcher(
                    java.substring(java.indexOf("public static final class xml")));
            m.find();
            nav.append("        public static final int ").append(g).append("=").append(m.group(1)).append(";\n");
        }
        // Everything after the last closing brace of R is cut off, and the navigation class is
        // added inside R before a new closing brace.
        java = java.substring(0, java.lastIndexOf('}')) + nav + "    }\n}\n";
        Files.writeString(r, java);
    }
}
