#!/usr/bin/env python3
"""Writes res/values/ids.xml and res/values/public.xml, and a plain solid PNG placeholder for each
drawable that the code or a layout names and res/ lacks.

Every resource defined under src/main/res (and every id used) is pinned to the number that
com/elveza/android/trust/R.java gives it, or com/elveza/android/lct/R.java for names only it has.
Run from the project root after adding or removing resources."""
import glob, os, re, struct, zlib, hashlib

SRC = 'src/main/java/com/elveza/android/'
RES = 'src/main/res/'

def read_r(path):
    numbers, kind = {}, None
    for line in open(path, encoding='utf-8'):
        m = re.search(r'class (\w+) \{', line)
        if m:
            kind = m.group(1)
        m = re.search(r'int (\w+) = (-?0x[0-9a-fA-F]+|-?\d+);', line)
        if m and kind != 'styleable':
            numbers.setdefault((kind, m.group(1)), int(m.group(2), 0))
    return numbers

numbers = read_r(SRC + 'lct/R.java')
numbers.update(read_r(SRC + 'trust/R.java'))

java = ''.join(open(f, encoding='utf-8').read() for f in glob.glob(SRC + '**/*.java', recursive=True))
xml_files = [f for f in glob.glob(RES + '**/*.xml', recursive=True)
             if not f.endswith(('values/ids.xml', 'values/public.xml'))]
xml = ''.join(open(f, encoding='utf-8').read() for f in xml_files)
xml += open('src/main/AndroidManifest.xml', encoding='utf-8').read()

used = set(re.findall(r'\bR\.(\w+)\.(\w+)', java))
used |= set(re.findall(r'@\+?(id|drawable|color|string|dimen|style|layout|anim|array)/(\w+)', xml))

defined = set()
for f in xml_files:
    folder = os.path.basename(os.path.dirname(f)).split('-')[0]
    name = os.path.splitext(os.path.basename(f))[0]
    if folder == 'values':
        text = open(f, encoding='utf-8').read()
        for tag, n in re.findall(r'<(string|color|dimen|style|attr|drawable|bool|integer|string-array|integer-array|array|declare-styleable)\s+name="(\w+)"', text):
            tag = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': None}.get(tag, tag)
            if tag:
                defined.add((tag, n))
        for n in re.findall(r'<item\s+type="id"\s+name="(\w+)"', text):
            defined.add(('id', n))
    else:
        defined.add((folder, name))
for f in glob.glob(RES + 'drawable*/*.png') + glob.glob(RES + 'raw/*'):
    defined.add((os.path.basename(os.path.dirname(f)).split('-')[0], os.path.splitext(os.path.basename(f))[0].split('.')[0]))

def png(path, rgb):
    raw = b''.join(b'\0' + bytes(rgb) * 8 for _ in range(8))
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    with open(path, 'wb') as out:
        out.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', 8, 8, 8, 2, 0, 0, 0))
                  + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))

os.makedirs(RES + 'drawable', exist_ok=True)
for kind, name in sorted(used):
    if kind == 'drawable' and (kind, name) not in defined and (kind, name) in numbers:
        h = hashlib.md5(name.encode()).digest()
        rgb = [64 + h[0] % 128, 64 + h[1] % 128, 64 + h[2] % 128]
        if re.search(r'select|press|click|focus|_on\b|checked', name):
            rgb = [c // 2 for c in rgb]
        png(RES + 'drawable/%s.png' % name, rgb)
        defined.add((kind, name))

ids = sorted(n for k, n in used | defined if k == 'id' and ('id', n) in numbers)
with open(RES + 'values/ids.xml', 'w') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    out.writelines('    <item type="id" name="%s"/>\n' % n for n in ids)
    out.write('</resources>\n')
defined |= {('id', n) for n in ids}

with open(RES + 'values/public.xml', 'w') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for kind, name in sorted(defined, key=lambda e: numbers.get(e, 0)):
        if (kind, name) in numbers:
            out.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, numbers[(kind, name)]))
    out.write('</resources>\n')
missing = sorted(e for e in used if e not in defined and e[0] not in ('styleable',))
print('not defined yet:', ' '.join('%s/%s' % e for e in missing))
