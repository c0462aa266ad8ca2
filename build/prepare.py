#!/usr/bin/env python3
"""Build step run by Maven at generate-sources (see pom.xml).

1. Copies src/main/java and stubs/ into <build>/src-built, less what held-out.txt names,
   so that javac and kotlinc both build only the files that are not held out; the R classes
   (step 3) go there too, at their packages' paths.
2. Unpacks each AAR that Maven copied to <build>/aar-files: classes.jar (and libs/*.jar) into
   <build>/classes, so they stand on every class path; res/ for aapt.
3. Runs Debian's aapt over src/main/res and each AAR's res: R for com.bralefen, for every
   module package the code imports and for each AAR package, and the resource apk.
4. Module R classes: where a module package means another resource by the same name, the
   resource is written as `<prefix>__<name>` (see MODULES) and that module's R field gets its id.
5. Writes com/android/tools/test_config.properties for Robolectric.
6. stubs/server/ (the backend's stand-in, no part of the app) goes to <build>/server-src/server,
   a test source root.
"""
import os, re, shutil, subprocess, sys, zipfile, fnmatch
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import jetify

base = os.path.abspath(sys.argv[1])
out = os.path.abspath(sys.argv[2])
held_file = os.path.abspath(sys.argv[3])
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.bralefen"
# the application id (BuildConfig.APPLICATION_ID): the installed package, as the Android build gives it;
# R stays in APP_PACKAGE
APP_ID = "com.fentavex.miyu"
# module R classes the code imports: package -> prefix of the resources that differ in it
MODULES = {
    "com.bralefen.baseui": "baseui",
    "com.bralefen.basecomponent": "basecomponent",
    "com.bralefen.im": "im",
    "com.bralefen.network": "network",
    "com.bralefen.userhelper": "userhelper",
    "com.rallavel.lib.asocial": "asocial",
    "tech.sud.mgp": "mgp",
    "com.fentavex.miyu": "miyu",
    "com.bralefen.utils": "utils",
}


def held_patterns():
    pats = []
    if os.path.exists(held_file):
        for line in open(held_file, encoding="utf-8"):
            line = line.split("#", 1)[0].strip()
            if line:
                pats.append(line)
    return pats


def is_held(rel, pats):
    """A line holds out a file, or a folder when it ends in '/'; '!' before a line takes
    it back in. The last line that matches wins."""
    held = False
    for p in pats:
        neg = p.startswith("!")
        if neg:
            p = p[1:]
        if (rel.startswith(p) if p.endswith("/") else (rel == p or fnmatch.fnmatchcase(rel, p))):
            held = not neg
    return held


def sync_sources(dest, generated):
    """generated: {rel path: file} of the R classes, which stand in the tree at their package's path
    (kotlinc finds Java classes by path)."""
    pats = held_patterns()
    wanted = dict(generated)
    for root in ("src/main/java", "stubs"):
        top = os.path.join(base, root)
        for d, _, files in os.walk(top):
            for f in files:
                if not f.endswith((".java", ".kt")):
                    continue
                src = os.path.join(d, f)
                rel = os.path.relpath(src, top).replace(os.sep, "/")
                if root == "stubs" and rel.startswith("server/"):
                    continue
                if is_held(rel if root == "src/main/java" else root + "/" + rel, pats):
                    continue
                wanted[rel] = src
    for d, _, files in os.walk(dest):
        for f in files:
            p = os.path.join(d, f)
            rel = os.path.relpath(p, dest).replace(os.sep, "/")
            if rel not in wanted:
                os.remove(p)
    for rel, src in wanted.items():
        dst = os.path.join(dest, rel)
        data = open(src, "rb").read()
        if os.path.exists(dst) and open(dst, "rb").read() == data:
            continue
        os.makedirs(os.path.dirname(dst), exist_ok=True)
        with open(dst, "wb") as fh:
            fh.write(data)
    return len(wanted)


def unpack_aars():
    aar_dir = os.path.join(out, "aar-files")
    classes = os.path.join(out, "classes")
    os.makedirs(classes, exist_ok=True)
    res_dirs, packages, lib_classes = [], [], set()
    if not os.path.isdir(aar_dir):
        return res_dirs, packages
    for f in sorted(os.listdir(aar_dir)):
        if not f.endswith(".aar"):
            continue
        name = f[:-4]
        dest = os.path.join(out, "aars", name)
        stamp = os.path.join(dest, ".unpacked")
        if not os.path.exists(stamp):
            shutil.rmtree(dest, ignore_errors=True)
            with zipfile.ZipFile(os.path.join(aar_dir, f)) as z:
                z.extractall(dest)
            strip_newer_attrs(os.path.join(dest, "res"))
            if os.path.exists(os.path.join(dest, "classes.jar")):
                jetify.main(os.path.join(dest, "classes.jar"), os.path.join(dest, "classes.jar.tmp"))
                os.replace(os.path.join(dest, "classes.jar.tmp"), os.path.join(dest, "classes.jar"))
            open(stamp, "w").close()
        for jar in [os.path.join(dest, "classes.jar")] + [
                os.path.join(dest, "libs", j) for j in (os.listdir(os.path.join(dest, "libs"))
                                                        if os.path.isdir(os.path.join(dest, "libs")) else [])]:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for n in z.namelist():
                        if n.endswith(".class") and not n.startswith("META-INF/"):
                            lib_classes.add(n)
                            target = os.path.join(classes, n)
                            if not os.path.exists(target) or os.path.getmtime(target) < os.path.getmtime(jar):
                                os.makedirs(os.path.dirname(target), exist_ok=True)
                                with open(target, "wb") as fh:
                                    fh.write(z.read(n))
        manifest = open(os.path.join(dest, "AndroidManifest.xml"), encoding="utf-8").read()
        pkg = re.search(r'package="([^"]+)"', manifest).group(1)
        if os.path.isdir(os.path.join(dest, "res")) and os.listdir(os.path.join(dest, "res")):
            res_dirs.append(os.path.join(dest, "res"))
        if pkg not in packages:
            packages.append(pkg)
    # the compilers build every source each time: class files of an earlier build (a file since
    # held out) must not stand in for it
    shutil.rmtree(os.path.join(out, "kotlin-classes"), ignore_errors=True)
    for d, _, files in os.walk(classes):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), classes).replace(os.sep, "/")
            if f.endswith(".class") and rel not in lib_classes:
                os.remove(os.path.join(d, f))
    return res_dirs, packages


# framework attributes newer than the API 29 framework-res that aapt links against, with their ids
NEWER_ATTRS = {"lStar": 0x01010647}
NEWER_ATTR_DECL = re.compile(r'\s*<attr name="android:(%s)"\s*/>' % "|".join(NEWER_ATTRS))


def strip_newer_attrs(res):
    """aapt can't link an AAR styleable that names a newer framework attribute: it is taken out of
    the values here and put back into the generated R by add_newer_attrs."""
    vals = os.path.join(res, "values", "values.xml")
    if os.path.exists(vals):
        text = open(vals, encoding="utf-8").read()
        new = NEWER_ATTR_DECL.sub("", text)
        if new != text:
            open(vals, "w", encoding="utf-8").write(new)
            with open(os.path.join(res, "..", ".newer-attrs"), "w") as fh:
                for m in re.finditer(r'<declare-styleable name="(\w+)">(.*?)</declare-styleable>', text, re.S):
                    for a in NEWER_ATTR_DECL.findall(m.group(2)):
                        fh.write("%s %s\n" % (m.group(1), a))


def add_newer_attrs(gen, aar_res_dirs):
    """Each stripped attribute goes back into its styleable's id array (kept sorted) and gets its index
    field; the indexes after it move up by one, as aapt would have written them."""
    entries = []
    for r in aar_res_dirs:
        f = os.path.join(r, "..", ".newer-attrs")
        if os.path.exists(f):
            entries += [l.split() for l in open(f) if l.strip()]
    for d, _, files in os.walk(gen):
        for f in files:
            if f != "R.java":
                continue
            path = os.path.join(d, f)
            text = open(path, encoding="utf-8").read()
            for styleable, attr in entries:
                m = re.search(r"(public static final int\[\] %s = \{)([^}]*)(\};)" % styleable, text)
                if not m:
                    continue
                ids = [int(x, 16) for x in re.findall(r"0x[0-9a-fA-F]+", m.group(2))]
                new_id = NEWER_ATTRS[attr]
                pos = sum(1 for i in ids if i < new_id)
                ids.insert(pos, new_id)
                text = text[:m.start()] + m.group(1) + "\n            " + ", ".join(
                    "0x%08x" % i for i in ids) + "\n        " + m.group(3) + text[m.end():]
                def shift(fm):
                    idx = int(fm.group(2))
                    return "public static final int %s_%s=%d;" % (styleable, fm.group(1), idx + 1 if idx >= pos else idx)
                text = re.sub(r"public static final int %s_(\w+)\s*=\s*(\d+);" % styleable, shift, text)
                text = text.replace("public static final int[] %s = {" % styleable,
                                    "public static final int %s_android_%s=%d;\n        public static final int[] %s = {"
                                    % (styleable, attr, pos, styleable), 1)
            open(path, "w", encoding="utf-8").write(text)


def run_aapt(res_dirs, packages, gen):
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    extra = [p for p in list(MODULES) + packages if p != APP_PACKAGE]
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
           "-M", os.path.join(base, "src/main/AndroidManifest.xml"),
           "-I", FRAMEWORK, "-J", gen, "-F", os.path.join(out, "resources.ap_"),
           "--extra-packages", ":".join(extra), "--rename-manifest-package", APP_ID]
    res = os.path.join(base, "src/main/res")
    if os.path.isdir(res):
        cmd += ["-S", res]
    for r in res_dirs:
        cmd += ["-S", r]
    assets = os.path.join(base, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit("aapt failed")


FIELD = re.compile(r"(public static final int )(\w+)(=)(0x[0-9a-fA-F]+)(;)")
CLASS = re.compile(r"public static final class (\w+) \{")


def r_fields(text):
    """{(type, name): value} of the int fields of an R.java text."""
    fields, current = {}, None
    for line in text.splitlines():
        m = CLASS.search(line)
        if m:
            current = m.group(1)
            continue
        m = FIELD.search(line)
        if m and current:
            fields[(current, m.group(2))] = m.group(4)
    return fields


def remap_modules(gen):
    app = os.path.join(gen, *APP_PACKAGE.split("."), "R.java")
    app_fields = r_fields(open(app, encoding="utf-8").read())
    for pkg, prefix in MODULES.items():
        path = os.path.join(gen, *pkg.split("."), "R.java")
        text = open(path, encoding="utf-8").read()
        current = [None]
        lines = []
        for line in text.splitlines():
            m = CLASS.search(line)
            if m:
                current[0] = m.group(1)
            m = FIELD.search(line)
            if m and current[0]:
                own = app_fields.get((current[0], prefix + "__" + m.group(2)))
                if own:
                    line = FIELD.sub(lambda k: k.group(1) + k.group(2) + k.group(3) + own + k.group(5), line)
            lines.append(line)
        open(path, "w", encoding="utf-8").write("\n".join(lines) + "\n")


SHRUNK_INDEX = re.compile(r"(\s+public static final int )(([A-Za-z0-9]{1,3})_([A-Za-z0-9]{1,3}))( = \d+;)")


def add_shrunk_indexes(gen):
    """The shrinker renamed some styleable index fields: the code reads R.styleable.lb where aapt
    writes kb_lb. The attrs of such styleables (both names of 3 characters or fewer, declared
    by the app) carry the index field's name, and each index is also written under it."""
    for d, _, files in os.walk(gen):
        for f in files:
            if f != "R.java":
                continue
            path = os.path.join(d, f)
            text = open(path, encoding="utf-8").read()
            start = text.find("public static final class styleable {")
            if start < 0:
                continue
            head, text = text[:start], text[start:]
            names = set(re.findall(r"public static final int(?:\[\])? (\w+)", text))
            def alias(m):
                if m.group(4) in names:
                    return m.group(0)
                names.add(m.group(4))
                return m.group(0) + m.group(1) + m.group(4) + m.group(5)
            new = SHRUNK_INDEX.sub(alias, text)
            if new != text:
                open(path, "w", encoding="utf-8").write(head + new)


def jetify_processors():
    """Annotation processors built against the support library (arouter-compiler) get AndroidX names."""
    pdir = os.path.join(out, "processor-jars")
    if not os.path.isdir(pdir):
        return
    for f in os.listdir(pdir):
        if f.startswith("arouter-compiler") and f.endswith(".jar") and not f.endswith("-jetified.jar"):
            src = os.path.join(pdir, f)
            dst = os.path.join(pdir, f[:-4] + "-jetified.jar")
            if not os.path.exists(dst) or os.path.getmtime(dst) < os.path.getmtime(src):
                jetify.main(src, dst)


# native libraries the app loads whose device builds can't load here: stubs/native/empty.c under each name
NATIVE_STANDINS = ["marsxlog", "c++_shared"]


def build_native_standins():
    dest = os.path.join(out, "native")
    os.makedirs(dest, exist_ok=True)
    src = os.path.join(base, "stubs", "native", "empty.c")
    for name in NATIVE_STANDINS:
        lib = os.path.join(dest, "lib%s.so" % name)
        if not os.path.exists(lib) or os.path.getmtime(lib) < os.path.getmtime(src):
            subprocess.run(["gcc", "-shared", "-fPIC", "-o", lib, src], check=True)


def main():
    src_built = os.path.join(out, "src-built")
    os.makedirs(src_built, exist_ok=True)
    res_dirs, packages = unpack_aars()
    jetify_processors()
    gen = os.path.join(out, "gen-r")
    run_aapt(res_dirs, packages, gen)
    remap_modules(gen)
    add_shrunk_indexes(gen)
    add_newer_attrs(gen, res_dirs)
    generated = {}
    for d, _, files in os.walk(gen):
        for f in files:
            generated[os.path.relpath(os.path.join(d, f), gen).replace(os.sep, "/")] = os.path.join(d, f)
    n = sync_sources(src_built, generated) - len(generated)
    server_src = os.path.join(out, "server-src", "server")
    shutil.rmtree(server_src, ignore_errors=True)
    shutil.copytree(os.path.join(base, "stubs", "server"), server_src,
                    ignore=lambda d, names: [f for f in names if not f.endswith((".java", ".kt"))])
    build_native_standins()
    # the manifest Robolectric reads, with the application id as its package (its class names are full)
    manifest = open(os.path.join(base, "src/main/AndroidManifest.xml"), encoding="utf-8").read()
    merged = os.path.join(out, "AndroidManifest.xml")
    with open(merged, "w", encoding="utf-8") as fh:
        fh.write(manifest.replace('package="%s"' % APP_PACKAGE, 'package="%s"' % APP_ID, 1))
    cfg = os.path.join(out, "test-classes", "com", "android", "tools")
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, "test_config.properties"), "w") as fh:
        fh.write("android_resource_apk=%s\n" % os.path.join(out, "resources.ap_"))
        fh.write("android_merged_manifest=%s\n" % merged)
        fh.write("android_custom_package=%s\n" % APP_PACKAGE)
    print("prepare: %d source files in the build, %d AAR packages" % (n, len(packages)))


main()
