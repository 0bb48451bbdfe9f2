#!/usr/bin/env python3
"""Build step (Maven's generate-sources): unpacks the AARs that maven-dependency-plugin copied to
target/aars, puts their classes into target/classes, rewrites their res/ so that Debian's aapt 1
links it, links the app's and the libraries' resources into R classes and target/resources.ap_,
and writes the test_config.properties that makes Robolectric load them with the app's manifest."""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

base = os.path.abspath(sys.argv[1])
target = os.path.join(base, 'target')
classes = os.path.join(target, 'classes')
unpacked = os.path.join(target, 'aar')
manifest = os.path.join(base, 'src', 'main', 'AndroidManifest.xml')
framework = '/usr/share/android-framework-res/framework-res.apk'

os.makedirs(classes, exist_ok=True)
res_dirs, packages = [], []
for aar in sorted(glob.glob(os.path.join(target, 'aars', '*.aar'))):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(unpacked, name)
    if not os.path.isdir(out):
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        jars = [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar'))
        for jar in jars:
            if os.path.isfile(jar):
                with zipfile.ZipFile(jar) as z:
                    for entry in z.namelist():
                        if not entry.startswith('META-INF/') or entry.startswith('META-INF/services/'):
                            z.extract(entry, classes)
        for xml in glob.glob(os.path.join(out, 'res', 'values*', '*.xml')):
            text = open(xml, encoding='utf-8').read()
            text = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<attr format="[^"]*" name="(android:[^"]*)"', r'<attr name="\1"', text)
            text = re.sub(r'<attr name="(android:[^"]*)" format="[^"]*"', r'<attr name="\1"', text)
            # androidx.core 1.9 declares android:lStar (API 31), which the API 29 framework of aapt 1 lacks
            text = text.replace('<attr name="android:lStar"/>', '')
            open(xml, 'w', encoding='utf-8').write(text)
        for xml in glob.glob(os.path.join(out, 'res', 'layout*', '*.xml')):
            text = open(xml, encoding='utf-8').read()
            open(xml, 'w', encoding='utf-8').write(text.replace('"@id/', '"@+id/'))
    res = os.path.join(out, 'res')
    if os.path.isdir(res) and any(os.scandir(res)):
        res_dirs.append(res)
        with open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8') as f:
            packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))

r_dir = os.path.join(target, 'generated-sources', 'r')
shutil.rmtree(r_dir, ignore_errors=True)
os.makedirs(r_dir)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest,
       '-S', os.path.join(base, 'src', 'main', 'res')]
for res in res_dirs:
    cmd += ['-S', res]
cmd += ['-I', framework, '-J', r_dir, '--extra-packages', ':'.join(packages),
        '-F', os.path.join(target, 'resources.ap_')]
subprocess.run(cmd, check=True)
# ColorStateListInflaterCompat still reads R.styleable.ColorStateListItem_android_lStar: let it read the app's lStar
core_r = os.path.join(r_dir, 'androidx', 'core', 'R.java')
if os.path.isfile(core_r):
    text = open(core_r, encoding='utf-8').read()
    text = re.sub(r'(public static final int ColorStateListItem_lStar\s*=\s*(\d+);)',
                  r'\1 public static final int ColorStateListItem_android_lStar = \2;', text)
    open(core_r, 'w', encoding='utf-8').write(text)

config = os.path.join(classes, 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w') as f:
    f.write('android_resource_apk=%s\n' % os.path.join(target, 'resources.ap_'))
    f.write('android_merged_manifest=%s\n' % manifest)
    f.write('android_custom_package=com.talveria.app\n')
