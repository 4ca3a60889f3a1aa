"""ARouter route tables for the staged sources (what arouter-compiler writes for every @Route class).

ARouter finds its tables by scanning the APK's dex files, which a JVM test run has none of; App registers
ARouter$$Root$$app and ARouter$$Providers$$app by name instead (the arouter-register plugin's path).
The @Interceptor classes go into ARouter$$Interceptors$$app the same way.
Called from prepare.py after the R classes are written: write(staged_src_dir, generated_sources_dir)."""
import os
import re

ROUTES_PKG = 'com.alibaba.android.arouter.routes'
MODULE = 'app'


def _read(staged):
    files = {}
    for root, _, names in os.walk(staged):
        for name in names:
            if name.endswith(('.java', '.kt')):
                path = os.path.join(root, name)
                with open(path, encoding='utf-8') as f:
                    files[path] = f.read()
    return files


def _package(text):
    m = re.search(r'^\s*package\s+([\w.]+)', text, re.M)
    return m.group(1) if m else ''


def _resolve(name, text, pkg, known):
    for m in re.finditer(r'^\s*import\s+([\w.]+)\s*;?\s*$', text, re.M):
        if m.group(1).endswith('.' + name):
            return m.group(1)
    if pkg + '.' + name in known:
        return pkg + '.' + name
    return None


def collect(staged):
    files = _read(staged)
    providers = set()   # interfaces that extend IProvider
    for text in files.values():
        for m in re.finditer(r'interface\s+(\w+)\s*(?:extends|:)\s*([\w.,\s<>]*?)\{', text):
            if re.search(r'\bIProvider\b', m.group(2)):
                providers.add(_package(text) + '.' + m.group(1))
    rows = {}
    for text in files.values():
        if 'arouter.facade.annotation.Route' not in text:
            continue
        pkg = _package(text)
        pattern = (r'@Route\(([^)]*)\)\s*(?:@\w+(?:\([^)]*\))?\s*)*'
                   r'(?:public\s+|open\s+|abstract\s+|final\s+|internal\s+)*(?:class|object)\s+(\w+)([^{]*)')
        for m in re.finditer(pattern, text):
            path = re.search(r'path\s*=\s*"([^"]*)"', m.group(1))
            # arouter-compiler refuses paths that don't start with '/' (and has no group for them)
            if not path or not path.group(1).startswith('/') or path.group(1).count('/') < 2:
                continue
            path = path.group(1)
            cls = pkg + '.' + m.group(2)
            header = m.group(3)
            kind, key = 'ACTIVITY', None
            for name in re.findall(r'\b([A-Z]\w*)\b', header):
                fq = _resolve(name, text, pkg, providers)
                if fq in providers:
                    kind, key = 'PROVIDER', fq
                    break
            if kind != 'PROVIDER' and re.search(r'(extends|:)\s*\w*Fragment\b', header):
                kind = 'FRAGMENT'
            # a path stands once; of two classes on one path the launcher chain's one is kept
            if path in rows and '.launcher.' not in cls:
                continue
            rows[path] = (path, path.split('/')[1], cls, kind, key)
    return sorted(rows.values())


def interceptors(staged):
    """The @Interceptor classes by priority (arouter-compiler refuses two on one priority)."""
    found = {}
    for text in _read(staged).values():
        if 'arouter.facade.annotation.Interceptor' not in text:
            continue
        for m in re.finditer(r'@Interceptor\(([^)]*)\)\s*(?:public\s+|open\s+|final\s+)*class\s+(\w+)', text):
            priority = re.search(r'priority\s*=\s*(\d+)', m.group(1))
            found[int(priority.group(1)) if priority else 0] = _package(text) + '.' + m.group(2)
    return sorted(found.items())


def _meta(r):
    return 'RouteMeta.build(RouteType.%s, %s.class, "%s", "%s", null, -1, -2147483648)' % (r[3], r[2], r[0], r[1])


def write(staged, gen):
    rows = collect(staged)
    out = os.path.join(gen, *ROUTES_PKG.split('.'))
    os.makedirs(out, exist_ok=True)
    head = 'package %s;\n\nimport com.alibaba.android.arouter.facade.enums.RouteType;\n' \
           'import com.alibaba.android.arouter.facade.model.RouteMeta;\nimport com.alibaba.android.arouter.facade.template.*;\n\n' \
           'import java.util.Map;\n\n' % ROUTES_PKG
    groups = {}
    for r in rows:
        groups.setdefault(r[1], []).append(r)
    for group, members in groups.items():
        body = ''.join('    atlas.put("%s", %s);\n' % (r[0], _meta(r)) for r in members)
        with open(os.path.join(out, 'ARouter$$Group$$%s.java' % group), 'w', encoding='utf-8') as f:
            f.write(head + 'public class ARouter$$Group$$%s implements IRouteGroup {\n  @Override\n'
                    '  public void loadInto(Map<String, RouteMeta> atlas) {\n%s  }\n}\n' % (group, body))
    body = ''.join('    routes.put("%s", ARouter$$Group$$%s.class);\n' % (g, g) for g in groups)
    with open(os.path.join(out, 'ARouter$$Root$$%s.java' % MODULE), 'w', encoding='utf-8') as f:
        f.write(head + 'public class ARouter$$Root$$%s implements IRouteRoot {\n  @Override\n'
                '  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {\n%s  }\n}\n' % (MODULE, body))
    body = ''.join('    providers.put("%s", %s);\n' % (r[4], _meta(r)) for r in rows if r[3] == 'PROVIDER')
    with open(os.path.join(out, 'ARouter$$Providers$$%s.java' % MODULE), 'w', encoding='utf-8') as f:
        f.write(head + 'public class ARouter$$Providers$$%s implements IProviderGroup {\n  @Override\n'
                '  public void loadInto(Map<String, RouteMeta> providers) {\n%s  }\n}\n' % (MODULE, body))
    body = ''.join('    interceptors.put(%d, %s.class);\n' % item for item in interceptors(staged))
    with open(os.path.join(out, 'ARouter$$Interceptors$$%s.java' % MODULE), 'w', encoding='utf-8') as f:
        f.write(head + 'public class ARouter$$Interceptors$$%s implements IInterceptorGroup {\n  @Override\n'
                '  public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {\n%s  }\n}\n' % (MODULE, body))
    print('arouter tables: %d routes in %d groups' % (len(rows), len(groups)))
