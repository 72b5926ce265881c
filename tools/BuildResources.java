/*
 * Turns the AARs under target/aars into inputs for one aapt run and checks the result against the
 * committed R.java. main unpacks each archive in sorted order and copies its jars' classes into
 * target/classes. It gathers the macros of every library into one shared map before any library is
 * rewritten, because adaptLibraryResources resolves @macro references through that map. It then
 * collects the resource names of the app and the libraries, writes pins from the committed ids,
 * and runs aapt. readR parses both aapt's R.java and the committed one into RClass maps, which
 * checkCommitted compares and writeLibraryRs turns into R sources.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven (generate-sources): unpacks the AARs that target/aars holds, puts their
 * classes into target/classes, adapts their resources to Debian's aapt 10, pins the ids of the
 * committed R.java, links everything into target/resources.ap_, writes each library's R class and
 * fails when the linked table gives a resource of the committed R.java another id.
 * Usage: java tools/BuildResources.java /usr/share/android-framework-res/framework-res.apk
 */
public class BuildResources {

    /**
     * All paths are relative, so the tool must run with the project root as working directory.
     */
    static final Path TARGET = Paths.get("target");
    static final Path APP_R = Paths.get("src/main/java/com/miletor/finance/R.java");
    static final Path APP_RES = Paths.get("src/main/res");
    /**
     * The attr id that styleableWithLStar inserts into ColorStateListItem and that styleableIndex
     * looks up.
     */
    static final int LSTAR = 0x01010647;
    /** Type ids of the committed R.java, and free ones for the types it does not name. */
    static final Map<String, Integer> TYPE_IDS = new LinkedHashMap<>();

    static {
        // Pairs of type name and hex type id; for example "string", "12" gives 0x12, so a pinned
        // string would start at 0x7f120000. The map keeps this order, and only the types listed
        // here can be pinned.
        String[] types = {"attr", "3", "color", "5", "drawable", "7", "id", "8", "integer", "9",
                "layout", "b", "menu", "d", "mipmap", "e", "navigation", "f", "string", "12",
                "style", "13", "xml", "15", "anim", "2", "animator", "4", "bool", "6", "dimen", "a",
                "interpolator", "c", "plurals", "10", "array", "11", "raw", "14", "font", "16",
                "fraction", "17", "transition", "18"};
        // Steps by two over the name/id pairs; the array must hold an even count.
        for (int i = 0; i < types.length; i += 2) {
            TYPE_IDS.put(types[i], Integer.parseInt(types[i + 1], 16));
        }
    }

    /**
     * name is the archive file name without ".aar"; rTxt may point to a file that does not exist,
     * which writeLibraryRs skips.
     */
    record Library(String name, String pkg, Path res, Path rTxt) { }

    public static void main(String[] args) throws Exception {
        Path frameworkRes = Paths.get(args[0]);
        Path classes = TARGET.resolve("classes");
        Path aarDir = TARGET.resolve("aar");
        // Clears earlier unpacked archives, so no library from a previous run reaches the aapt
        // command. target/classes itself is not cleared.
        deleteTree(aarDir);
        List<Library> libraries = new ArrayList<>();
        // Shared by all libraries; a macro name defined in two archives keeps the value read last,
        // in archive order.
        Map<String, String> macros = new TreeMap<>();
        try (Stream<Path> aars = Files.list(TARGET.resolve("aars"))) {
            // Sorted so the run is repeatable: classes and -S folders come in file-name order, and
            // a later archive overwrites an earlier one's class of the same path.
            for (Path aar : aars.sorted().collect(Collectors.toList())) {
                // replace drops every ".aar" in the name, not only the suffix.
                String name = aar.getFileName().toString().replace(".aar", "");
                Path dir = aarDir.resolve(name);
                unzip(Files.newInputStream(aar), dir);
                List<Path> jars = new ArrayList<>();
                // classes.jar plus every file under libs/; a missing classes.jar is skipped by the
                // exists check below.
                jars.add(dir.resolve("classes.jar"));
                if (Files.isDirectory(dir.resolve("libs"))) {
                    try (Stream<Path> libs = Files.list(dir.resolve("libs"))) {
                        libs.forEach(jars::add);
                    }
                }
                for (Path jar : jars) {
                    if (Files.exists(jar)) {
                        unzip(Files.newInputStream(jar), classes);
                    }
                }
                // Each archive must hold AndroidManifest.xml; readString throws otherwise.
                String manifest = Files.readString(dir.resolve("AndroidManifest.xml"));
                Matcher pkg = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                // The find result is not checked: for an archive with a res folder, group(1) below
                // throws IllegalStateException when the manifest has no package attribute.
                pkg.find();
                Path res = dir.resolve("res");
                // An archive without res gets no Library, so it adds no -S folder and no R class.
                if (Files.isDirectory(res)) {
                    collectMacros(res, macros);
                    libraries.add(new Library(name, pkg.group(1), res, dir.resolve("R.txt")));
                }
            }
        }
        // Removes the META-INF entries that the unpacked jars left in target/classes.
        deleteTree(classes.resolve("META-INF"));
        // Runs only after all archives are unpacked, because the macros map must be complete
        // before @macro references are resolved.
        for (Library library : libraries) {
            adaptLibraryResources(library.res(), macros);
        }

        // Pinned ids: the committed R.java's entries that the merged resources hold, one entry
        // per other type so that every type keeps a fixed type id.
        Map<String, Map<String, Integer>> committed = readR(Files.readString(APP_R), false).ids;
        // Names by type over the app's res and every library's res, in sorted order; only these
        // names can be pinned.
        Map<String, TreeSet<String>> held = new TreeMap<>();
        collectNames(APP_RES, held);
        for (Library library : libraries) {
            collectNames(library.res(), held);
        }
        Path genRes = TARGET.resolve("pinned-res");
        deleteTree(genRes);
        Files.createDirectories(genRes.resolve("values"));
        StringBuilder pins = new StringBuilder("<resources>\n");
        // Each committed id that some resource also holds is declared here as an id item; its
        // public pin is added by the loop below.
        for (String id : committed.getOrDefault("id", Map.of()).keySet()) {
            if (held.getOrDefault("id", new TreeSet<>()).contains(id)) {
                pins.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
            }
        }
        // Types come in alphabetical order from the TreeMap; the order of output lines does not
        // affect the ids.
        for (Map.Entry<String, TreeSet<String>> type : held.entrySet()) {
            Integer typeId = TYPE_IDS.get(type.getKey());
            if (typeId == null) {
                // A res folder whose prefix is not in TYPE_IDS, or a values element of such a
                // kind, stops the build here.
                throw new IllegalStateException("no type id for " + type.getKey());
            }
            Map<String, Integer> fixed = committed.getOrDefault(type.getKey(), Map.of());
            String first = type.getValue().first();
            // R.java turns dots into underscores, so "Theme.App" is looked up as "Theme_App".
            // unpinned is true when the committed R.java names no resource of this type.
            boolean unpinned = type.getValue().stream().noneMatch(n -> fixed.containsKey(n.replace('.', '_')));
            for (String name : type.getValue()) {
                Integer value = fixed.get(name.replace('.', '_'));
                // For an unpinned type, only its alphabetically first name gets entry 0 of the
                // type: "raw" with id 0x14 gives 0x7f000000 | 0x14 << 16 = 0x7f140000. This fixes
                // the type id without fixing other entries.
                if (value == null && unpinned && name.equals(first)) {
                    value = 0x7f000000 | typeId << 16;
                }
                if (value != null) {
                    pins.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n",
                            type.getKey(), name, value));
                }
            }
        }
        // A public.xml under values, in the folder passed first with -S below.
        Files.writeString(genRes.resolve("values/public.xml"), pins.append("</resources>\n"));

        Path rGen = TARGET.resolve("aapt-r");
        deleteTree(rGen);
        Files.createDirectories(rGen);
        // aapt is looked up on PATH. -m writes the R.java under rGen in a folder per package,
        // which the read below relies on; --non-constant-id makes those fields non-final.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m",
                "--auto-add-overlay", "--no-version-vectors", "--non-constant-id",
                "-M", "src/main/AndroidManifest.xml", "-I", frameworkRes.toString(),
                "-F", TARGET.resolve("resources.ap_").toString(), "-J", rGen.toString(),
                "-S", genRes.toString(), "-S", APP_RES.toString()));
        for (Library library : libraries) {
            command.add("-S");
            command.add(library.res().toString());
        }
        // stderr is merged into stdout, and the output is read to the end before waitFor, so aapt
        // cannot block on a full pipe.
        Process aapt = new ProcessBuilder(command).redirectErrorStream(true).start();
        new String(aapt.getInputStream().readAllBytes(), StandardCharsets.UTF_8).lines()
                .filter(line -> !line.startsWith("nothing matches overlay")).forEach(System.out::println);
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
        // The path follows the app package, com.miletor.finance.
        RClass table = readR(Files.readString(rGen.resolve("com/miletor/finance/R.java")), true);
        // The committed file is parsed again here, this time for its styleable arrays and indexes
        // as well as its ids.
        checkCommitted(readR(Files.readString(APP_R), false), table);
        writeLibraryRs(libraries, table);
    }

    /** The committed R.java must equal the table for every resource that the table holds. */
    static void checkCommitted(RClass committed, RClass table) {
        List<String> errors = new ArrayList<>();
        // A committed name that the table lacks is skipped; only a name present in both with
        // different values is an error.
        committed.ids.forEach((type, names) -> names.forEach((name, value) -> {
            Integer built = table.ids.getOrDefault(type, Map.of()).get(name);
            if (built != null && !built.equals(value)) {
                errors.add(String.format("%s.%s committed=0x%08x table=0x%08x", type, name, value, built));
            }
        }));
        // Committed arrays hold R.attr names, which are turned into ids through the committed attr
        // class. For example {R.attr.a, R.attr.b} becomes the committed ids of a and b. The list
        // must equal the table's array, in the same order.
        committed.styleableAttrs.forEach((name, attrs) -> {
            List<Integer> built = table.styleables.get(name);
            List<Integer> expected = attrs.stream().map(a -> committed.ids.get("attr").get(a))
                    .collect(Collectors.toList());
            // Unlike plain ids, a styleable missing from the table gives null here and is
            // reported.
            if (!expected.equals(built)) {
                errors.add("styleable " + name + " committed=" + expected + " table=" + built);
            }
        });
        committed.indexes.forEach((name, index) -> {
            // A committed index that the table lacks also counts as a mismatch.
            if (!index.equals(table.indexes.get(name))) {
                errors.add("styleable." + name + " committed=" + index + " table=" + table.indexes.get(name));
            }
        });
        // All mismatches are gathered first, so one failure lists every difference.
        if (!errors.isEmpty()) {
            throw new IllegalStateException("R.java differs from the resource table:\n"
                    + String.join("\n", errors));
        }
    }

    /** Each library gets an R class holding only the symbols of its own R.txt. */
    static void writeLibraryRs(List<Library> libraries, RClass table) throws IOException {
        // Keyed by package, then type, then field name. Libraries that share a package end up in
        // one R class, and TreeMaps keep the generated source in sorted order.
        Map<String, TreeMap<String, TreeMap<String, String>>> byPackage = new TreeMap<>();
        for (Library library : libraries) {
            if (!Files.exists(library.rTxt())) {
                continue;
            }
            TreeMap<String, TreeMap<String, String>> classes =
                    byPackage.computeIfAbsent(library.pkg(), p -> new TreeMap<>());
            for (String line : Files.readAllLines(library.rTxt())) {
                // An R.txt line reads like "int attr colorPrimary 0x7f030001" or "int[] styleable
                // Name { ... }". The limit of 4 keeps any remainder in parts[3], which is ignored
                // because values come from the table.
                String[] parts = line.split(" ", 4);
                if (parts.length < 3) {
                    continue;
                }
                String type = parts[1];
                String name = parts[2];
                String field = null;
                // Arrays come from the table with the lStar adjustment; if the table lacks the
                // styleable, the field is left out.
                if (parts[0].equals("int[]")) {
                    List<Integer> attrs = styleableWithLStar(name, table);
                    if (attrs != null) {
                        field = "public static int[] " + name + " = {" + attrs.stream()
                                .map(v -> String.format("0x%08x", v)).collect(Collectors.joining(", ")) + "};";
                    }
                } else {
                    // styleable ints are indexes into an array; every other type takes the id the
                    // table gives to that name.
                    Integer value = type.equals("styleable") ? styleableIndex(name, table)
                            : table.ids.getOrDefault(type, Map.of()).get(name);
                    if (value != null) {
                        field = "public static int " + name + " = " + value + ";";
                    }
                }
                // Symbols the table does not hold are dropped, and a name repeated within one type
                // keeps the last field.
                if (field != null) {
                    classes.computeIfAbsent(type, t -> new TreeMap<>()).put(name, field);
                }
            }
        }
        Path out = TARGET.resolve("generated-sources/r");
        deleteTree(out);
        for (Map.Entry<String, TreeMap<String, TreeMap<String, String>>> pkg : byPackage.entrySet()) {
            // Fields are public static but not final, so they are not compile-time constants.
            StringBuilder source = new StringBuilder("package " + pkg.getKey() + ";\n\npublic final class R {\n");
            pkg.getValue().forEach((type, fields) -> {
                source.append("    public static final class ").append(type).append(" {\n");
                fields.values().forEach(f -> source.append("        ").append(f).append('\n'));
                source.append("    }\n");
            });
            // The source goes under the package's folder path, beneath target/generated-sources/r.
            Path file = out.resolve(pkg.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, source.append("}\n"));
        }
    }

    /** aapt 10 does not know android:lStar; libraries expect it in ColorStateListItem. */
    static List<Integer> styleableWithLStar(String name, RClass table) {
        List<Integer> attrs = table.styleables.get(name);
        // Any other styleable, a missing one (null) and an array already holding LSTAR come back
        // unchanged.
        if (attrs == null || !name.equals("ColorStateListItem") || attrs.contains(LSTAR)) {
            return attrs;
        }
        List<Integer> withLStar = new ArrayList<>(attrs);
        withLStar.add(LSTAR);
        // Sorted by unsigned value to keep ascending id order, since indexes are positions in the
        // array. For example [0x01010100, 0x7f030001] becomes [0x01010100, LSTAR, 0x7f030001].
        withLStar.sort(Comparator.comparingLong(Integer::toUnsignedLong));
        return withLStar;
    }

    static Integer styleableIndex(String name, RClass table) {
        // Only ColorStateListItem indexes are recomputed; all others are aapt's own.
        if (!name.startsWith("ColorStateListItem_")) {
            return table.indexes.get(name);
        }
        List<Integer> attrs = styleableWithLStar("ColorStateListItem", table);
        // The lStar index is its position in the extended array.
        if (name.equals("ColorStateListItem_android_lStar")) {
            return attrs.indexOf(LSTAR);
        }
        Integer old = table.indexes.get(name);
        // Maps aapt's index to its attr id in aapt's array, then to that id's position in the
        // extended array. With aapt's array [A, B] and LSTAR sorting between them, B's index moves
        // from 1 to 2.
        return old == null ? null : attrs.indexOf(table.styleables.get("ColorStateListItem").get(old));
    }

    /**
     * ids maps type to name to value; styleables and styleableAttrs hold one array per name,
     * numeric or by attr name depending on the source; indexes holds the styleable int fields.
     */
    static class RClass {
        final Map<String, Map<String, Integer>> ids = new TreeMap<>();
        final Map<String, List<Integer>> styleables = new TreeMap<>();
        final Map<String, List<String>> styleableAttrs = new TreeMap<>();
        final Map<String, Integer> indexes = new TreeMap<>();
    }

    /** Reads an R.java: aapt's (arrays of numbers) or the committed one (arrays of R.attr names). */
    static RClass readR(String source, boolean numeric) {
        RClass r = new RClass();
        // A class body ends at a newline followed by four spaces and "}", so this relies on nested
        // classes being closed at that indentation.
        Matcher classes = Pattern.compile("static final class (\\w+) \\{(.*?)\\n    \\}", Pattern.DOTALL).matcher(source);
        while (classes.find()) {
            String type = classes.group(1);
            String body = classes.group(2);
            // Arrays are read first; the int pattern below needs whitespace right after "int", so
            // it does not match "int[]" declarations.
            Matcher arrays = Pattern.compile("int\\[\\]\\s+(\\w+)\\s*=\\s*\\{([^}]*)\\}").matcher(body);
            while (arrays.find()) {
                List<Integer> values = new ArrayList<>();
                List<String> names = new ArrayList<>();
                for (String item : arrays.group(2).split(",")) {
                    item = item.trim();
                    if (item.isEmpty()) {
                        continue;
                    }
                    if (numeric) {
                        // substring(2) strips "0x"; parseUnsignedInt accepts ids from 0x80000000
                        // up, which parseInt would reject.
                        values.add(Integer.parseUnsignedInt(item.substring(2), 16));
                    } else {
                        // Keeps the part after the last dot, so "R.attr.colorPrimary" gives
                        // "colorPrimary".
                        names.add(item.substring(item.lastIndexOf('.') + 1));
                    }
                }
                // Both maps get an entry for each array; one of the two lists stays empty,
                // depending on numeric.
                r.styleables.put(arrays.group(1), values);
                r.styleableAttrs.put(arrays.group(1), names);
            }
            Matcher ints = Pattern.compile("int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+);").matcher(body);
            while (ints.find()) {
                String text = ints.group(2);
                int value = text.startsWith("0x") ? Integer.parseUnsignedInt(text.substring(2), 16)
                        : Integer.parseInt(text);
                // Ints in the styleable class are indexes into the arrays, not resource ids.
                if (type.equals("styleable")) {
                    r.indexes.put(ints.group(1), value);
                } else {
                    r.ids.computeIfAbsent(type, t -> new TreeMap<>()).put(ints.group(1), value);
                }
            }
        }
        return r;
    }

    /** Names of the resources a res folder defines, by type. */
    static void collectNames(Path res, Map<String, TreeSet<String>> held) throws IOException {
        // A missing res folder adds nothing.
        if (!Files.isDirectory(res)) {
            return;
        }
        Pattern element = Pattern.compile("<(\\w[\\w-]*)\\s+([^>]*?)name=\"([^\"]+)\"");
        Pattern itemType = Pattern.compile("type=\"(\\w+)\"");
        Pattern newId = Pattern.compile("@\\+id/(\\w+)");
        Pattern enumValue = Pattern.compile("<(?:enum|flag)\\s+name=\"(\\w+)\"");
        try (Stream<Path> files = Files.walk(res)) {
            for (Path file : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String dir = file.getParent().getFileName().toString();
                // The type is the folder name before the first '-': "drawable-hdpi" gives
                // "drawable", and "values-night" gives "values".
                String type = dir.split("-")[0];
                // Non-XML files such as PNGs are not read, but their file name is still recorded
                // by the else branch.
                String text = file.toString().endsWith(".xml") ? Files.readString(file) : "";
                if (type.equals("values")) {
                    // Styleable blocks and comments are removed before element names are read.
                    String outer = text.replaceAll("(?s)<declare-styleable.*?</declare-styleable>", "")
                            .replaceAll("(?s)<!--.*?-->", "");
                    Matcher m = element.matcher(outer);
                    while (m.find()) {
                        String tag = m.group(1);
                        Matcher t = itemType.matcher(m.group(2));
                        // An item takes its type attribute, any "-array" tag such as string-array
                        // counts as "array", and any other tag stands for itself; tags not in
                        // TYPE_IDS, such as public or macro, are skipped.
                        String kind = tag.equals("item") && t.find() ? t.group(1)
                                : tag.endsWith("-array") ? "array" : tag;
                        if (TYPE_IDS.containsKey(kind)) {
                            held.computeIfAbsent(kind, k -> new TreeSet<>()).add(m.group(3));
                        }
                    }
                    // Scans the full text, so attrs declared inside declare-styleable count too;
                    // \w+ stops at ':' and so skips android: attrs.
                    Matcher styleableAttr = Pattern.compile("<attr\\s+name=\"(\\w+)\"").matcher(text);
                    while (styleableAttr.find()) {
                        held.computeIfAbsent("attr", k -> new TreeSet<>()).add(styleableAttr.group(1));
                    }
                } else {
                    // The name ends at the first dot, so "ic_logo.9.png" gives "ic_logo".
                    String name = file.getFileName().toString().replaceAll("\\..*$", "");
                    held.computeIfAbsent(type, k -> new TreeSet<>()).add(name);
                }
                // In every XML file, each @+id/ name and each enum or flag name becomes an id.
                for (Pattern p : List.of(newId, enumValue)) {
                    Matcher m = p.matcher(text);
                    while (m.find()) {
                        held.computeIfAbsent("id", k -> new TreeSet<>()).add(m.group(1));
                    }
                }
            }
        }
    }

    static void collectMacros(Path res, Map<String, String> macros) throws IOException {
        // Only macros whose value contains no '<' are matched; the value is trimmed.
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        for (Path file : valuesFiles(res)) {
            Matcher m = macro.matcher(Files.readString(file));
            while (m.find()) {
                macros.put(m.group(1), m.group(2).trim());
            }
        }
    }

    /**
     * Only .xml files whose parent folder name starts with "values" are returned.
     */
    static List<Path> valuesFiles(Path res) throws IOException {
        try (Stream<Path> files = Files.walk(res)) {
            return files.filter(f -> f.toString().endsWith(".xml")
                    && f.getParent().getFileName().toString().startsWith("values"))
                    .collect(Collectors.toList());
        }
    }

    /** Rewrites what aapt 10 rejects in a library's resources. */
    static void adaptLibraryResources(Path res, Map<String, String> macros) throws IOException {
        List<Path> dirs;
        try (Stream<Path> list = Files.list(res)) {
            dirs = list.sorted().collect(Collectors.toList());
        }
        StringBuilder defaults = new StringBuilder();
        for (Path dir : dirs) {
            // The API level is read from the folder suffix: "values-v31" and "drawable-night-v30"
            // are dropped, while "values-v29" is kept.
            Matcher version = Pattern.compile("-v(\\d+)$").matcher(dir.getFileName().toString());
            if (version.find() && Integer.parseInt(version.group(1)) > 29) {
                // Dropped: it refers to framework resources newer than API 29. What exists only
                // here gets a plain default.
                String base = dir.getFileName().toString().replaceAll("-v\\d+$", "");
                // For "values-night-v31", base is "values-night" and type is "values".
                String type = base.split("-")[0];
                try (Stream<Path> files = Files.list(dir)) {
                    for (Path file : files.collect(Collectors.toList())) {
                        if (type.equals("values")) {
                            // Colors of a dropped values file get a default only if the same-named
                            // file in the base folder does not define that name.
                            Matcher m = Pattern.compile("<color name=\"([^\"]+)\"").matcher(Files.readString(file));
                            String baseText = Files.exists(res.resolve(base).resolve(file.getFileName()))
                                    ? Files.readString(res.resolve(base).resolve(file.getFileName())) : "";
                            while (m.find()) {
                                if (!baseText.contains("name=\"" + m.group(1) + "\"")) {
                                    defaults.append("<color name=\"").append(m.group(1)).append("\">#ff808080</color>\n");
                                }
                            }
                        } else if (!Files.exists(res.resolve(base).resolve(file.getFileName()))) {
                            defaults.append("<color name=\"").append(file.getFileName().toString().replace(".xml", ""))
                                    .append("\">#ff808080</color>\n");
                        }
                    }
                }
                // The folder is deleted only after its files have been read for defaults.
                deleteTree(dir);
            }
        }
        if (defaults.length() > 0) {
            // All defaults go into one file in the library's res/values folder.
            Files.writeString(res.resolve("values/zz_newer_api_defaults.xml"),
                    "<resources>\n" + defaults + "</resources>\n");
        }
        // The walk starts after the deletions, so dropped folders are not rewritten, while the new
        // defaults file is.
        try (Stream<Path> files = Files.walk(res)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String text = Files.readString(file);
                String fixed = text;
                String dir = file.getParent().getFileName().toString();
                if (dir.startsWith("values")) {
                    // For example, <dimen name="x">50%</dimen> becomes <item type="dimen"
                    // format="fraction" name="x">50%</item>. Macro definitions are dropped because
                    // their uses are substituted below.
                    fixed = fixed.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                            .replaceAll("<macro name=\"[^\"]+\">[^<]*</macro>", "")
                            .replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>",
                                    "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>")
                            .replaceAll("<attr name=\"android:lStar\"\\s*/>", "");
                    fixed = fixStyleables(fixed);
                }
                if (dir.startsWith("layout")) {
                    // Layout references "@id/" become "@+id/", so aapt creates the id even when
                    // nothing else declares it.
                    fixed = fixed.replace("\"@id/", "\"@+id/");
                }
                // android:lStar attributes are removed in every XML file, not only in values
                // folders.
                fixed = fixed.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
                Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(fixed);
                while (m.find()) {
                    String value = macros.get(m.group(1));
                    // Chains are followed until the value is no longer a macro: @macro/a →
                    // "@macro/b" → b's value.
                    while (value != null && value.startsWith("@macro/")) {
                        value = macros.get(value.substring(7));
                    }
                    // Replaces every occurrence of this reference, then restarts the matcher on
                    // the new text. An undefined macro leaves value null, and String.replace then
                    // throws NullPointerException.
                    fixed = fixed.replace(m.group(), value);
                    m = Pattern.compile("@macro/([\\w.]+)").matcher(fixed);
                }
                // Unchanged files are not written back.
                if (!fixed.equals(text)) {
                    Files.writeString(file, fixed);
                }
            }
        }
    }

    /** One attr of a name per declare-styleable, and no format on android: attrs inside one. */
    static String fixStyleables(String text) {
        Matcher styleable = Pattern.compile("(?s)(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)").matcher(text);
        StringBuilder out = new StringBuilder();
        while (styleable.find()) {
            // Matches both self-closing attrs and attrs with a body, such as enum children.
            Matcher attr = Pattern.compile("(?s)<attr\\s+([^>]*?)name=\"([^\"]+)\"([^>]*?)(/>|>.*?</attr>)")
                    .matcher(styleable.group(2));
            StringBuilder body = new StringBuilder();
            TreeSet<String> seen = new TreeSet<>();
            while (attr.find()) {
                String name = attr.group(2);
                String replacement = "";
                // seen is per styleable: the first attr of a name is kept and later ones become
                // empty. An android: attr is cut to a bare reference, so <attr
                // name="android:textColor" format="color"/> becomes <attr
                // name="android:textColor"/>.
                if (seen.add(name)) {
                    replacement = name.startsWith("android:") ? "<attr name=\"" + name + "\"/>" : attr.group();
                }
                // quoteReplacement keeps any '$' or '\' in the XML from being read as group
                // references.
                attr.appendReplacement(body, Matcher.quoteReplacement(replacement));
            }
            attr.appendTail(body);
            styleable.appendReplacement(out, Matcher.quoteReplacement(styleable.group(1) + body + styleable.group(3)));
        }
        styleable.appendTail(out);
        return out.toString();
    }

    static void unzip(InputStream input, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(input)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                // Entries whose normalized path leaves dir, directory entries and
                // module-info.class files are skipped; folders are created from each file's
                // parent.
                Path out = dir.resolve(entry.getName()).normalize();
                if (entry.isDirectory() || !out.startsWith(dir) || entry.getName().endsWith("module-info.class")) {
                    continue;
                }
                Files.createDirectories(out.getParent());
                // Copies only the current entry's bytes, and a later entry or archive overwrites a
                // file of the same path.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse order puts every path after its parent's contents, so files and subfolders
            // are deleted before the folders holding them.
            for (Path p : files.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                Files.delete(p);
            }
        }
    }
}
