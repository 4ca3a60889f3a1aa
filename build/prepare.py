#!/usr/bin/env python3
"""Build step run by Maven before compiling (see pom.xml):
1. stages the source files listed in build/parts/*.txt into target/staged-src (the growing build): one list a part,
   a line a glob under src/main/java (a trailing / is a whole folder, a leading ! drops), `@R pkg` / `@R2 pkg`
   name the R (and ButterKnife R2) packages that the part's code imports; `-Dparts=a,b` builds only those parts;
2. unpacks the AAR dependencies and puts their classes on the class path (target/classes);
3. links the app's and the AARs' resources with aapt into one resource table, generating R (and R2) classes;
4. generates the Java classes of the wire messages (src/main/proto) with protoc into
   target/generated-sources/proto (protobuf-javalite);
5. writes Robolectric's test_config.properties."""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = sys.argv[1]
FRAMEWORK = sys.argv[2]
PARTS = sys.argv[3] if len(sys.argv) > 3 else 'all'
SRC = os.path.join(ROOT, 'src/main/java')
APP_PACKAGE = 'com.allalix.hfs4p'


def read_parts():
    names = sorted(glob.glob(os.path.join(ROOT, 'build', 'parts', '*.txt')))
    if PARTS != 'all':
        names = [os.path.join(ROOT, 'build', 'parts', p + '.txt') for p in PARTS.split(',') if p]
    lines = []
    for name in names:
        with open(name) as f:
            lines += [l.split('#')[0].strip() for l in f if l.split('#')[0].strip()]
    return lines


LINES = read_parts()


def read_list(kind):
    """The source globs (kind None) or the packages given as `@R` / `@R2` lines."""
    if kind is None:
        return [l for l in LINES if not l.startswith('@')]
    return [l.split()[1] for l in LINES if l.split()[0] == kind]


def stage_sources():
    out = os.path.join(TARGET, 'staged-src')
    shutil.rmtree(out, ignore_errors=True)
    chosen = set()
    for pattern in read_list(None):
        drop = pattern.startswith('!')
        pattern = pattern.lstrip('!')
        if pattern.endswith('/'):
            pattern += '**'
        matches = [p for p in glob.glob(os.path.join(SRC, pattern), recursive=True) if os.path.isfile(p)]
        if not matches:
            sys.exit('build/parts: nothing matches ' + pattern)
        for p in matches:
            (chosen.discard if drop else chosen.add)(os.path.relpath(p, SRC))
    for rel in chosen:
        os.makedirs(os.path.dirname(os.path.join(out, rel)), exist_ok=True)
        shutil.copy2(os.path.join(SRC, rel), os.path.join(out, rel))
    print('staged %d source files' % len(chosen))


def fix_res(res):
    """aapt v1 can't read some newer forms in the AARs' res."""
    for path in glob.glob(os.path.join(res, 'layout*/*.xml')):
        with open(path, encoding='utf-8') as f:
            text = f.read()
        if '"@id/' in text:
            with open(path, 'w', encoding='utf-8') as f:
                f.write(text.replace('"@id/', '"@+id/'))
    for path in glob.glob(os.path.join(res, 'values*/*.xml')):
        with open(path, encoding='utf-8') as f:
            text = f.read()
        fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        fixed = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', fixed)
        fixed = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', fixed)
        if fixed != text:
            with open(path, 'w', encoding='utf-8') as f:
                f.write(fixed)


# the support-library names that ARouter's own classes use and their androidx names, as a jetified build has them:
# without this, a route to an androidx fragment gets no arguments
JETIFIED = {b'android/support/v4/app/Fragment': b'androidx/fragment/app/Fragment',
            b'android/support/v4/app/ActivityCompat': b'androidx/core/app/ActivityCompat',
            b'android/support/v4/app/ActivityOptionsCompat': b'androidx/core/app/ActivityOptionsCompat'}


def jetify(path):
    with open(path, 'rb') as f:
        data = f.read()
    out, pos, index = [data[:10]], 10, 1
    count = int.from_bytes(data[8:10], 'big')
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    while index < count:
        tag = data[pos]
        if tag == 1:
            length = int.from_bytes(data[pos + 1:pos + 3], 'big')
            text = re.sub(rb'android/support/v4/app/(?:Fragment|ActivityCompat|ActivityOptionsCompat)(?=;|$)',
                          lambda m: JETIFIED[m.group(0)], data[pos + 3:pos + 3 + length])
            out.append(bytes([1]) + len(text).to_bytes(2, 'big') + text)
            pos += 3 + length
        else:
            out.append(data[pos:pos + 1 + sizes[tag]])
            pos += 1 + sizes[tag]
        index += 2 if tag in (5, 6) else 1
    out.append(data[pos:])
    with open(path, 'wb') as f:
        f.write(b''.join(out))


def unpack_aars():
    classes = os.path.join(TARGET, 'classes')
    os.makedirs(classes, exist_ok=True)
    packages, res_dirs = [], []
    for aar in sorted(glob.glob(os.path.join(TARGET, 'aar-files', '*.aar'))):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(TARGET, 'aar', name)
        stamp = os.path.join(out, '.unpacked')
        if not os.path.exists(stamp):
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for member in z.namelist():
                            if not member.startswith('META-INF/') or member.endswith('.kotlin_module'):
                                z.extract(member, classes)
                                if name.startswith('com.alibaba.arouter-api') and member.endswith('.class'):
                                    jetify(os.path.join(classes, member))
            if os.path.isdir(os.path.join(out, 'res')):
                fix_res(os.path.join(out, 'res'))
            open(stamp, 'w').close()
        # the program runs on androidx: the support library's classes are on the class path, its res are not linked
        if name.startswith(('com.android.support', 'android.arch')):
            continue
        with open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8') as f:
            packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))
        if os.path.isdir(os.path.join(out, 'res')) and os.listdir(os.path.join(out, 'res')):
            res_dirs.append(os.path.join(out, 'res'))
    return packages, res_dirs


def link_resources(packages, res_dirs):
    gen = os.path.join(TARGET, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    extra = [p for p in packages + read_list('@R') + read_list('@R2') if p != APP_PACKAGE]
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(ROOT, 'src/main/AndroidManifest.xml'),
           '-I', FRAMEWORK, '-J', gen, '-F', os.path.join(TARGET, 'resources.ap_'),
           '--extra-packages', ':'.join(sorted(set(extra))),
           '-S', os.path.join(ROOT, 'src/main/res')]
    for res in res_dirs:
        cmd += ['-S', res]
    assets = os.path.join(ROOT, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    subprocess.run(cmd, check=True)
    for package in read_list('@R2'):
        r = os.path.join(gen, package.replace('.', '/'), 'R.java')
        with open(r, encoding='utf-8') as f:
            text = f.read()
        with open(os.path.join(os.path.dirname(r), 'R2.java'), 'w', encoding='utf-8') as f:
            f.write(text.replace('public final class R {', 'public final class R2 {'))


def generate_protos():
    out = os.path.join(TARGET, 'generated-sources', 'proto')
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    protos = os.path.join(ROOT, 'src/main/proto')
    files = sorted(glob.glob(os.path.join(protos, '**', '*.proto'), recursive=True))
    subprocess.run(['protoc', '-I', protos, '--java_out=lite:' + out] + files, check=True)


def test_config():
    out = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % os.path.join(ROOT, 'src/main/AndroidManifest.xml'))
        f.write('android_resource_apk=%s\n' % os.path.join(TARGET, 'resources.ap_'))
        f.write('android_custom_package=%s\n' % APP_PACKAGE)


if __name__ == '__main__':
    stage_sources()
    link_resources(*unpack_aars())
    __import__('arouter_tables').write(os.path.join(TARGET, 'staged-src'), os.path.join(TARGET, 'generated-sources', 'r'))
    generate_protos()
    test_config()
