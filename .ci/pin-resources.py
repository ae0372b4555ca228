#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml (and values/ids.xml for view ids) so that every resource
defined under src/main/res keeps the id that R.java gives it. Run after adding resources."""
import os, re, glob

root = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
res = os.path.join(root, "src/main/res")
r_ids, cls = {}, None
for line in open(os.path.join(root, "src/main/java/com/talmeria/R.java"), encoding="utf-8"):
    m = re.search(r"static final class (\w+)", line)
    if m:
        cls = m.group(1)
    m = re.search(r"static final int (\w+)\s*=\s*(0x[0-9a-fA-F]{8})", line)
    if m and cls not in ("styleable",):
        r_ids[(cls, m.group(1))] = m.group(2)

defined = set()
for path in glob.glob(os.path.join(res, "*", "*")):
    folder = os.path.basename(os.path.dirname(path)).split("-")[0]
    name = os.path.splitext(os.path.basename(path))[0].split(".")[0]
    if folder != "values":
        defined.add((folder, name))
    else:
        if os.path.basename(path) in ("public.xml", "ids.xml"):
            continue
        text = open(path, encoding="utf-8").read()
        for tag, n in re.findall(r'<(string|color|dimen|style|integer|bool|attr|string-array|array|integer-array|drawable)\s+name="([^"]+)"', text):
            kind = {"string-array": "array", "integer-array": "array"}.get(tag, tag)
            defined.add((kind, n.replace(".", "_")))
    if folder == "layout":
        for n in re.findall(r'@\+id/(\w+)', open(path, encoding="utf-8").read()):
            defined.add(("id", n))

ids = sorted(n for (c, n) in r_ids if c == "id")
with open(os.path.join(res, "values/ids.xml"), "w", encoding="utf-8") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for n in ids:
        f.write('    <item type="id" name="%s" />\n' % n)
    f.write("</resources>\n")
    defined.update(("id", n) for n in ids)

with open(os.path.join(res, "values/public.xml"), "w", encoding="utf-8") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (c, n), v in sorted(r_ids.items(), key=lambda kv: kv[1]):
        if (c, n) in defined:
            f.write('    <public type="%s" name="%s" id="%s" />\n' % (c, n, v))
    f.write("</resources>\n")
