#!/usr/bin/env python3
"""Prepares the Android side of the Maven build (run by exec-maven-plugin at initialize).

1. Lays out target/sources: src/main/java less the paths named in excluded.txt, as fresh copies, and removes
   the classes that the last build compiled from the project's sources: javac recompiles what inlined the last
   run's R constants, and a file put back on the list leaves no class behind.
2. Unpacks the AARs that maven-dependency-plugin copied to target/aar: classes into target/classes
   (test-*.aar into target/test-classes), res/ through a filter that Debian's aapt v1 can read, assets/ as they are.
3. Runs aapt over the manifest, src/main/res and the libraries' res and assets: R classes for the app, for every
   package whose R the sources import and for the libraries that read their own R; compiles them into
   target/classes and writes Robolectric's test_config.properties.
Usage: build/prepare.py <android-all.jar>
"""
import glob, io, os, re, shutil, subprocess, sys, zipfile
from xml.dom import minidom

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.dortebex.app.ftdapp'
TOO_NEW_ATTRS = ('lStar',)  # framework attributes that API 29's framework-res lacks


def sources():
    excluded = set()
    for line in open(os.path.join(ROOT, 'excluded.txt')):
        path = line.split('#', 1)[0].strip()
        if path:
            excluded.add(path)
    out = os.path.join(T, 'sources')
    shutil.rmtree(out, ignore_errors=True)
    base = os.path.join(ROOT, 'src/main/java')
    for root in (base, os.path.join(ROOT, 'stubs')):
        for d, _, files in os.walk(root):
            for f in files:
                stem = os.path.join(T, 'classes', os.path.relpath(d, root), os.path.splitext(f)[0])
                for c in glob.glob(glob.escape(stem) + '.class') + glob.glob(glob.escape(stem) + '$*.class') + \
                        glob.glob(glob.escape(stem) + 'Kt*.class'):
                    os.remove(c)
    for d, _, files in os.walk(base):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), ROOT)
            if rel in excluded or not f.endswith(('.kt', '.java')):
                continue
            dst = os.path.join(out, os.path.relpath(os.path.join(d, f), base))
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            shutil.copyfile(os.path.join(d, f), dst)
    return out


def unpack_classes(aar, z):
    dest = os.path.join(T, 'test-classes' if os.path.basename(aar).startswith('test-') else 'classes')
    for name in z.namelist():
        if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
            jar = os.path.join(T, 'aar-jars', os.path.basename(aar) + '-' + name.replace('/', '_'))
            os.makedirs(os.path.dirname(jar), exist_ok=True)
            with open(jar, 'wb') as f:
                f.write(z.read(name))
            with zipfile.ZipFile(jar) as j:
                for e in j.namelist():
                    if not e.startswith('META-INF/') or e.startswith('META-INF/services/') or e.endswith('.kotlin_module'):
                        j.extract(e, dest)


def inline_macros(res):
    macros = {}
    for f in glob.glob(os.path.join(res, 'values*', '*.xml')):
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
            macros[m.group(1)] = m.group(2).strip()
    return macros


def split_inline_drawables(path, text, counter):
    """Moves each <aapt:attr name="android:x"> child into a drawable file of its own."""
    doc = minidom.parseString(text.encode('utf-8'))
    nodes = doc.getElementsByTagName('aapt:attr')
    if not nodes:
        return text
    base = os.path.splitext(os.path.basename(path))[0]
    for node in reversed(list(nodes)):
        child = next(c for c in node.childNodes if c.nodeType == c.ELEMENT_NODE)
        counter[0] += 1
        name = '%s__inline%d' % (base, counter[0])
        for k, v in doc.documentElement.attributes.items():
            if k.startswith('xmlns:') and not child.hasAttribute(k):
                child.setAttribute(k, v)
        sub = '<?xml version="1.0" encoding="utf-8"?>\n' + child.toxml()
        sub = split_inline_drawables(path, sub, counter)
        with open(os.path.join(os.path.dirname(os.path.dirname(path)), 'drawable', name + '.xml'), 'w', encoding='utf-8') as f:
            f.write(sub)
        node.parentNode.setAttribute(node.getAttribute('name'), '@drawable/' + name)
        node.parentNode.removeChild(node)
    return doc.toxml()


def filter_res(src, dst):
    """Copies a library's res/ into dst in a form that aapt v1 takes."""
    for d in os.listdir(src):
        if re.search(r'-v(3\d|[4-9]\d)\b', d):
            continue
        shutil.copytree(os.path.join(src, d), os.path.join(dst, d))
    os.makedirs(os.path.join(dst, 'drawable'), exist_ok=True)
    macros = inline_macros(dst)
    counter = [0]
    for f in glob.glob(os.path.join(dst, '*', '*.xml')):
        text = open(f, encoding='utf-8').read()
        orig = text
        for name, value in macros.items():
            text = text.replace('"@macro/%s"' % name, '"%s"' % value).replace('>@macro/%s<' % name, '>%s<' % value)
        text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
        text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', text)
        text = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+)</dimen>', r'<item type="dimen" format="float" name="\1">\2</item>', text)
        text = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
        for attr in TOO_NEW_ATTRS:
            text = re.sub(r'\s+android:%s="[^"]*"' % attr, '', text)
            text = re.sub(r'<attr name="android:%s"\s*/>' % attr, '', text)
            text = re.sub(r'<item name="android:%s">[^<]*</item>' % attr, '', text)
        if '/values' not in f.replace(os.sep, '/'):
            text = text.replace('"@id/', '"@+id/')
        if 'aapt:attr' in text:
            text = split_inline_drawables(f, text, counter)
        if text != orig:
            with open(f, 'w', encoding='utf-8') as out:
                out.write(text)


def library_package(z):
    return re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode('utf-8')).group(1)


def reads_own_r(z, pkg):
    ref = (pkg.replace('.', '/') + '/R$').encode()
    with zipfile.ZipFile(io.BytesIO(z.read('classes.jar'))) as j:
        return any(ref in j.read(e) for e in j.namelist() if e.endswith('.class'))


def inputs_key(aars):
    """What the unpacked AARs were made from: their names and sizes, and this script."""
    key = ['%s %d' % (os.path.basename(a), os.path.getsize(a)) for a in aars]
    return '\n'.join(key + [open(os.path.abspath(__file__), encoding='utf-8').read()])


def main():
    android_all = sys.argv[1]
    src = sources()
    aars = sorted(glob.glob(os.path.join(T, 'aar', '*.aar')))
    res_dirs, packages, rtxt = [], set(), {}
    stamp = os.path.join(T, 'aar-res', '.done')
    made_from = inputs_key(aars)
    fresh = not os.path.exists(stamp) or open(stamp, encoding='utf-8').read() != made_from
    if fresh:
        shutil.rmtree(os.path.join(T, 'aar-res'), ignore_errors=True)
    for aar in aars:
        key = os.path.basename(aar)[:-4]
        with zipfile.ZipFile(aar) as z:
            if fresh:
                unpack_classes(aar, z)
            if key.startswith('test-'):
                continue
            pkg = library_package(z)
            names = z.namelist()
            if fresh:  # the libraries' assets, merged as Android's build merges them (Braze's HTML bridge script)
                z.extractall(os.path.join(T, 'aar-res'), [n for n in names if n.startswith('assets/')])
            if 'R.txt' in names and z.read('R.txt').strip():
                rtxt[pkg] = rtxt.get(pkg, b'') + z.read('R.txt')
                if 'classes.jar' in names and reads_own_r(z, pkg):
                    packages.add(pkg)
            dst = os.path.join(T, 'aar-res', key)
            if any(n.startswith('res/') and not n.endswith('/') for n in names):
                if fresh:
                    tmp = os.path.join(T, 'aar-res', '.tmp', key)
                    for n in names:
                        if n.startswith('res/') and not n.endswith('/'):
                            z.extract(n, tmp)
                    filter_res(os.path.join(tmp, 'res'), dst)
                res_dirs.append(dst)
    if fresh:
        shutil.rmtree(os.path.join(T, 'aar-res', '.tmp'), ignore_errors=True)
        with open(stamp, 'w', encoding='utf-8') as f:
            f.write(made_from)

    # the packages whose R the project's own sources import, or use unimported from their own package
    for d, _, files in os.walk(src):
        for f in files:
            text = open(os.path.join(d, f), encoding='utf-8').read()
            for m in re.finditer(r'^import\s+([\w.]+)\.R\b', text, re.M):
                packages.add(m.group(1))
            own = re.search(r'^package\s+([\w.]+)', text, re.M)
            if own and re.search(r'(?<![\w.])R\.(id|layout|drawable|mipmap|string|color|dimen|style|styleable|array|anim|raw|font|xml|menu|bool|integer|attr)\.', text) and not re.search(r'^import\s+[\w.]+\.R\b', text, re.M):
                packages.add(own.group(1))
    packages.discard(APP_PACKAGE)

    gen, apk = os.path.join(T, 'r-gen'), os.path.join(T, 'resources.ap_')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(ROOT, 'src/main/AndroidManifest.xml'), '-I', FRAMEWORK, '-J', gen, '-F', apk,
           '--extra-packages', ':'.join(sorted(packages))]
    if os.path.isdir(os.path.join(ROOT, 'src/main/res')):
        cmd += ['-S', os.path.join(ROOT, 'src/main/res')]
    for d in res_dirs:
        cmd += ['-S', d]
    if os.path.isdir(os.path.join(T, 'aar-res', 'assets')):
        cmd += ['-A', os.path.join(T, 'aar-res', 'assets')]
    subprocess.run(cmd, check=True)

    for pkg, data in rtxt.items():
        add_missing_fields(os.path.join(gen, pkg.replace('.', '/'), 'R.java'), data.decode('utf-8'))
    rfiles = glob.glob(os.path.join(gen, '**', 'R.java'), recursive=True)
    subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '--release', '17', '-cp', android_all,
                    '-d', os.path.join(T, 'classes')] + rfiles, check=True)

    conf = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(conf, exist_ok=True)
    with open(os.path.join(conf, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
                % (os.path.join(ROOT, 'src/main/AndroidManifest.xml'), apk, APP_PACKAGE))


def add_missing_fields(path, rtxt):
    """Adds the fields that a library's R.txt names and aapt did not make (from dropped dirs): 0, or {}."""
    if not os.path.exists(path):
        return
    text = open(path, encoding='utf-8').read()
    have = set(re.findall(r'public static (?:final )?int(?:\[\])? (\w+)\s*=', text))
    extra = {}
    for line in rtxt.splitlines():
        parts = line.split(' ', 3)
        if len(parts) < 3 or parts[2] in have:
            continue
        kind, typ, name = parts[0], parts[1], parts[2]
        value = '{}' if kind == 'int[]' else '0'
        if name == 'ColorStateListItem_android_lStar':
            m = re.search(r'int ColorStateListItem_lStar\s*=\s*(\d+)', text)
            value = m.group(1) if m else '0'
        extra.setdefault(typ, []).append('        public static final %s %s = %s;' % (kind, name, value))
        have.add(name)
    for typ, lines in extra.items():
        head = 'public static final class %s {' % typ
        if head in text:
            text = text.replace(head, head + '\n' + '\n'.join(lines), 1)
        else:
            text = text.rstrip()[:-1] + '    ' + head + '\n' + '\n'.join(lines) + '\n    }\n}\n'
    open(path, 'w', encoding='utf-8').write(text)


if __name__ == '__main__':
    main()
