#!/usr/bin/env python3
"""Links the app's resources with the AndroidX AARs' ones through Debian's aapt (v1).

Run by Maven (generate-sources) after the AARs are copied into BUILD/aar and BUILD/aar-test:
- pins aapt's numbers to the first commit's R.java with a generated values/public.xml
  (every id as an <item type="id">, every other resource that src/main/res defines);
- copies each AAR's res/ with `<id name="x"/>` rewritten as `<item type="id" name="x"/>`;
- links them into BUILD/resources.ap_, writes the libraries' R classes into BUILD/r-libs
  (the app's own R.java stays the first commit's);
- unpacks each AAR's classes.jar into BUILD/classes (test AARs into BUILD/test-classes);
- writes com/android/tools/test_config.properties for Robolectric.
usage: link-res.py BUILD_DIR FRAMEWORK_RES_APK
"""
import os, re, shutil, subprocess, sys, zipfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
build, framework = os.path.abspath(sys.argv[1]), sys.argv[2]
res = os.path.join(root, 'src/main/res')
manifest = os.path.join(root, 'src/main/AndroidManifest.xml')
r_java = os.path.join(root, 'src/main/java/com/quarezo/life/merchant/R.java')

# Resources that src/main/res defines, by type.
defined = {}
for folder in os.listdir(res):
    kind = folder.split('-')[0]
    for name in os.listdir(os.path.join(res, folder)):
        path = os.path.join(res, folder, name)
        if kind == 'values':
            for t, n in re.findall(r'<(\w+)\s+name="([^"]+)"', open(path, encoding='utf-8').read()):
                defined.setdefault(t, set()).add(n)
        else:
            defined.setdefault(kind, set()).add(name.split('.')[0])

gen = os.path.join(build, 'res-gen')
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(os.path.join(gen, 'values'))
lines = []
for kind, body in re.findall(r'static final class (\w+) \{(.*?)\n  \}', open(r_java, encoding='utf-8').read(), re.S):
    names = {n.replace('.', '_'): n for n in defined.get(kind, ())}
    for field, number in re.findall(r'int (\w+) = (\d+);', body):
        if kind == 'id':
            lines.append(f'<item type="id" name="{field}"/>')
            name = field
        elif field in names:
            name = names[field]
        else:
            continue
        lines.append(f'<public type="{kind}" name="{name}" id="0x{int(number):08x}"/>')
with open(os.path.join(gen, 'values', 'public.xml'), 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + '\n'.join(lines) + '\n</resources>\n')


def aars(folder):
    base, out = os.path.join(build, folder), os.path.join(build, folder + '-unpacked')
    found = []
    for name in sorted(os.listdir(base)) if os.path.isdir(base) else []:
        found.append(os.path.join(out, name[:-len('.aar')]))
        shutil.rmtree(found[-1], ignore_errors=True)
        with zipfile.ZipFile(os.path.join(base, name)) as z:
            z.extractall(found[-1])
    return found


res_dirs, packages = [], []
for aar in aars('aar'):
    package = re.search(r'package="([^"]+)"', open(os.path.join(aar, 'AndroidManifest.xml')).read()).group(1)
    src = os.path.join(aar, 'res')
    if os.path.isdir(src) and os.listdir(src):
        copy = os.path.join(build, 'aar-res', os.path.basename(aar))
        shutil.rmtree(copy, ignore_errors=True)
        shutil.copytree(src, copy)
        for dirpath, _, files in os.walk(copy):
            for name in files:
                if dirpath.split(os.sep)[-1].startswith('values') and name.endswith('.xml'):
                    path = os.path.join(dirpath, name)
                    text = open(path, encoding='utf-8').read()
                    fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                    if fixed != text:
                        open(path, 'w', encoding='utf-8').write(fixed)
        res_dirs.append(copy)
    r_txt = os.path.join(aar, 'R.txt')
    if os.path.exists(r_txt) and os.path.getsize(r_txt) > 0:
        packages.append(package)

r_libs = os.path.join(build, 'r-libs')
shutil.rmtree(r_libs, ignore_errors=True)
os.makedirs(r_libs)
apk = os.path.join(build, 'resources.ap_')
cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '-M', manifest, '-I', framework,
       '-S', gen, '-S', res] + [a for d in res_dirs for a in ('-S', d)] + \
      ['-F', apk, '-m', '-J', r_libs, '--extra-packages', ':'.join(packages)]
subprocess.run(cmd, check=True)
os.remove(os.path.join(r_libs, 'com/quarezo/life/merchant/R.java'))

for folder, out in (('aar', 'classes'), ('aar-test', 'test-classes')):
    for aar in aars(folder):
        jar = os.path.join(aar, 'classes.jar')
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(os.path.join(build, out), [n for n in z.namelist() if not n.startswith('META-INF/')])

config = os.path.join(build, 'test-classes/com/android/tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w') as f:
    f.write(f'android_merged_manifest={manifest}\nandroid_resource_apk={apk}\n'
            f'android_merged_assets={root}/src/main/assets\nandroid_custom_package=com.quarezo.life.merchant\n')
