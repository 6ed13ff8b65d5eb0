#!/usr/bin/env python3
"""Build step (run by Maven at generate-sources): unpacks the aar dependencies that Maven copied
to target/aars, puts their classes into target/classes, runs aapt over the app's and the aars'
resources to make R (target/generated-sources/r) and target/resources.ap_, and writes the
config through which Robolectric finds them. Usage: android-res.py <project dir> <app package>
"""
import glob, io, os, re, shutil, subprocess, sys, zipfile

base, package = sys.argv[1], sys.argv[2]
target = os.path.join(base, 'target')
classes = os.path.join(target, 'classes')
unpacked = os.path.join(target, 'aar-unpacked')
gen = os.path.join(target, 'generated-sources', 'r')
framework = '/usr/share/android-framework-res/framework-res.apk'
manifest = os.path.join(base, 'src', 'main', 'AndroidManifest.xml')

os.makedirs(classes, exist_ok=True)
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)


def extract_jar(data):
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for name in jar.namelist():
            if name.endswith('.class'):
                jar.extract(name, classes)


res_dirs, packages = [], []
for aar in sorted(glob.glob(os.path.join(target, 'aars', '*.aar'))):
    out = os.path.join(unpacked, os.path.basename(aar)[:-4])
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        for name in names:
            if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                extract_jar(z.read(name))
            elif name.startswith('res/') or name == 'AndroidManifest.xml':
                z.extract(name, out)
    aar_manifest = open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()
    packages.append(re.search(r'package="([^"]+)"', aar_manifest).group(1))
    if os.path.isdir(os.path.join(out, 'res')) and os.listdir(os.path.join(out, 'res')):
        res_dirs.append(os.path.join(out, 'res'))

command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest,
           '-S', os.path.join(base, 'src', 'main', 'res')]
for res in res_dirs:
    command += ['-S', res]
assets = os.path.join(base, 'src', 'main', 'assets')
if os.path.isdir(assets):
    command += ['-A', assets]
command += ['-I', framework, '-J', gen, '-F', os.path.join(target, 'resources.ap_')]
extra = [p for p in packages if p != package]
if extra:
    command += ['--extra-packages', ':'.join(extra)]
subprocess.run(command, check=True)

config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w') as f:
    f.write('android_merged_manifest=%s\n' % manifest)
    f.write('android_resource_apk=%s\n' % os.path.join(target, 'resources.ap_'))
    f.write('android_custom_package=%s\n' % package)
