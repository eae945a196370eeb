#!/usr/bin/env python3
"""Build step for Maven: puts the unpacked AARs' classes on the class path (target/classes),
makes R.java and the resource package with Debian's aapt, writes Robolectric's test config, and makes once
the TLS keystore of the Firebase Storage stand-in's loopback server (target/storage-keystore.p12).
aapt (v1) can't read some newer library resources as they are: they are rewritten on the way."""
import os, re, shutil, subprocess, sys, zipfile

base = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
target = os.path.join(base, "target")
aars = os.path.join(target, "aar")
classes = os.path.join(target, "classes")
libres = os.path.join(target, "aar-res")
gen = os.path.join(target, "generated-sources", "r")
framework = "/usr/share/android-framework-res/framework-res.apk"
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")

def rewrite(text, layout):
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    for name in re.findall(r'<dimen\s+name="([^"]+)"\s*>\s*[0-9.]+%\s*</dimen>', text):
        text = re.sub(r'<dimen\s+name="%s"\s*>\s*([0-9.]+%%)\s*</dimen>' % name,
                      r'<item name="%s" type="fraction">\1</item>' % name, text)
        text = text.replace("@dimen/%s<" % name, "@fraction/%s<" % name)
    def styleable(m):
        seen = set()
        def attr(a):
            name = re.search(r'name="([^"]+)"', a.group(0)).group(1)
            if name.startswith("android:"):
                if name in seen:
                    return ""
                seen.add(name)
                return re.sub(r'\s+format="[^"]*"', "", a.group(0))
            return a.group(0)
        return re.sub(r'<attr\b[^>]*?/>|<attr\b[^>]*?>.*?</attr>', attr, m.group(0), flags=re.S)
    text = re.sub(r'<declare-styleable\b.*?</declare-styleable>', styleable, text, flags=re.S)
    if layout:
        text = re.sub(r'"@id/', '"@+id/', text)
    return text

def copy_res(src, dst):
    for folder in os.listdir(src):
        m = re.search(r'-v(\d+)(-|$)', folder)
        if m and int(m.group(1)) >= 30:
            continue
        os.makedirs(os.path.join(dst, folder), exist_ok=True)
        for name in os.listdir(os.path.join(src, folder)):
            s, d = os.path.join(src, folder, name), os.path.join(dst, folder, name)
            if name.endswith(".xml"):
                with open(s, encoding="utf-8") as f:
                    text = f.read()
                with open(d, "w", encoding="utf-8") as f:
                    f.write(rewrite(text, not folder.startswith("values")))
            else:
                shutil.copyfile(s, d)

packages, resdirs = [], []
shutil.rmtree(libres, ignore_errors=True)
for aar in sorted(n for n in os.listdir(aars) if n.endswith(".aar")):
    lib, root = aar[:-4], os.path.join(aars, aar[:-4])
    with zipfile.ZipFile(os.path.join(aars, aar)) as z:
        z.extractall(root)
    for jar in [os.path.join(root, "classes.jar")] + [os.path.join(root, "libs", j) for j in
                                                        (os.listdir(os.path.join(root, "libs")) if os.path.isdir(os.path.join(root, "libs")) else [])]:
        if os.path.isfile(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/")])
    with open(os.path.join(root, "AndroidManifest.xml"), encoding="utf-8") as f:
        package = re.search(r'package="([^"]+)"', f.read()).group(1)
    res = os.path.join(root, "res")
    if os.path.isdir(res) and os.listdir(res):
        copy_res(res, os.path.join(libres, lib))
        resdirs.append(os.path.join(libres, lib))
        if package not in packages:
            packages.append(package)

os.makedirs(gen, exist_ok=True)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-I", framework,
       "-J", gen, "-F", os.path.join(target, "resources.ap_"), "-S", os.path.join(base, "src", "main", "res")]
for d in resdirs:
    cmd += ["-S", d]
if packages:
    cmd += ["--extra-packages", ":".join(packages)]
out = subprocess.run(cmd, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
if out.returncode:
    sys.exit(out.stdout)

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.elvarex.ortho\n"
            % (manifest, os.path.join(target, "resources.ap_")))

keystore = os.path.join(target, "storage-keystore.p12")
if not os.path.isfile(keystore):
    out = subprocess.run(["keytool", "-genkeypair", "-alias", "storage", "-keyalg", "RSA", "-keysize", "2048",
                          "-validity", "3650", "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                          "-storetype", "PKCS12", "-keystore", keystore, "-storepass", "ortho-storage",
                          "-keypass", "ortho-storage"], stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
    if out.returncode:
        sys.exit(out.stdout)
