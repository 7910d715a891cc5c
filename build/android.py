#!/usr/bin/env python3
"""Build step for the Android parts that Maven does not handle (run by the pom at generate-sources).

Unzips every AAR that copy-dependencies put in <build>/aar-files (and <build>/aar-test-files):
their classes.jar and libs/*.jar go into <build>/classes (test-only ones into <build>/test-classes).
Then Debian's aapt (v1) compiles the app's res with every AAR's res into R.java for the app and
for each library package, and into the resource apk that Robolectric reads through
com/android/tools/test_config.properties.
usage: android.py <build dir> <project dir> <framework-res.apk>
"""
import os, re, shutil, subprocess, sys, zipfile

build, project, framework = sys.argv[1:4]
manifest = os.path.join(project, "src/main/AndroidManifest.xml")
# androidx.cardview.R is a source file of the app and keeps its own ids
OWN_R = {"androidx.cardview"}

def unzip_classes(aar, dest, classes):
    with zipfile.ZipFile(aar) as z:
        z.extractall(dest)
    jars = [os.path.join(dest, "classes.jar")]
    libs = os.path.join(dest, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
    for jar in jars:
        if os.path.isfile(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/")])

def fix_res(res):
    """aapt v1 cannot read three aapt2-era forms in AAR resources."""
    for root, _, files in os.walk(res):
        for f in files:
            if not f.endswith(".xml"):
                continue
            path = os.path.join(root, f)
            text = open(path, encoding="utf-8").read()
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            new = re.sub(r'(<attr[^>]*?)\s+format="[^"]*"([^>]*name="android:)', r'\1\2', new)
            new = re.sub(r'(<attr[^>]*name="android:[^"]*"[^>]*?)\s+format="[^"]*"', r'\1', new)
            if os.path.basename(root).startswith("layout"):
                new = new.replace('"@id/', '"@+id/')
            if new != text:
                open(path, "w", encoding="utf-8").write(new)

def order(name):
    # support-library classes first, so androidx copies of shared classes overwrite them
    return (0 if name.startswith("com.android.support") else 1, name)

res_dirs, packages = [], []
main_aars = sorted(os.listdir(os.path.join(build, "aar-files")), key=order)
for kind, folder, classes in (("main", "aar-files", "classes"), ("test", "aar-test-files", "test-classes")):
    src = os.path.join(build, folder)
    if not os.path.isdir(src):
        continue
    for name in sorted(os.listdir(src), key=order):
        if not name.endswith(".aar") or (kind == "test" and name in main_aars):
            continue
        dest = os.path.join(build, "aar", name[:-4])
        shutil.rmtree(dest, ignore_errors=True)
        unzip_classes(os.path.join(src, name), dest, os.path.join(build, classes))
        res = os.path.join(dest, "res")
        # the support libraries' res clash with androidx.core's: only their classes are taken
        if kind == "main" and not name.startswith("com.android.support"):
            pkg = re.search(r'package="([^"]+)"', open(os.path.join(dest, "AndroidManifest.xml"), encoding="utf-8").read()).group(1)
            if os.path.isdir(res) and os.listdir(res):
                fix_res(res)
                res_dirs.append(res)
            if pkg not in OWN_R and pkg not in packages:
                packages.append(pkg)

gen = os.path.join(build, "generated-sources", "aapt")
apk = os.path.join(build, "resources.ap_")
os.makedirs(gen, exist_ok=True)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
       "-M", manifest, "-I", framework, "-S", os.path.join(project, "src/main/res")]
for res in res_dirs:
    cmd += ["-S", res]
assets = os.path.join(project, "src/main/assets")
if os.path.isdir(assets):
    cmd += ["-A", assets]
cmd += ["-J", gen, "-F", apk, "--extra-packages", ":".join(packages)]
subprocess.run(cmd, check=True)

config = os.path.join(build, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.velmevex.activity\n"
            % (manifest, apk))
