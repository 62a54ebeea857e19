#!/usr/bin/env python3
"""Writes an R class for each unpacked AAR from its R.txt, as an app's build gives its libraries.

The AARs' resources are not merged (Debian's aapt reads none of their newer forms), so their
resources are not in the app's table; but their classes read R fields (view tag keys above all).
As in a merged app, one name of one type has one id in every library; the ids lie above the
app's own (type bytes from 0x40), so that they meet none of them.
Usage: aar_r.py AAR_DIR OUT_DIR (AAR_DIR holds one folder per AAR with AndroidManifest.xml, R.txt).
"""
import os, re, sys

aars, out = sys.argv[1], sys.argv[2]
ids, libraries = {}, []
for name in sorted(os.listdir(aars)):
    manifest, symbols = os.path.join(aars, name, "AndroidManifest.xml"), os.path.join(aars, name, "R.txt")
    if not (os.path.isfile(manifest) and os.path.isfile(symbols)):
        continue
    package = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
    lines = [l.split(None, 3) for l in open(symbols).read().splitlines() if l.strip()]
    if lines:
        libraries.append((package, lines))
    for kind, rtype, field, _ in lines:
        if kind == "int" and rtype != "styleable":
            ids.setdefault(rtype, {}).setdefault(field, len(ids[rtype]))

types = {rtype: 0x40 + i for i, rtype in enumerate(sorted(ids))}

def id_of(rtype, field):
    return "0x7f%02x%04x" % (types[rtype], ids[rtype][field])

for package, lines in libraries:
    classes = {}
    indexes = {field: int(value) for kind, rtype, field, value in lines if kind == "int" and rtype == "styleable"}
    for kind, rtype, field, value in lines:
        if kind == "int" and rtype != "styleable":
            classes.setdefault(rtype, []).append("int %s = %s;" % (field, id_of(rtype, field)))
        elif kind == "int":
            classes.setdefault(rtype, []).append("int %s = %s;" % (field, value))
        else:
            # A 0x0 entry is one of the library's own attributes: its name follows the styleable's.
            entries = [v.strip() for v in value.strip("{} ").split(",") if v.strip()]
            names = {i: f[len(field) + 1:] for f, i in indexes.items() if f.startswith(field + "_")}
            entries = [id_of("attr", names[i]) if v == "0x0" and names.get(i) in ids.get("attr", {}) else v
                       for i, v in enumerate(entries)]
            classes.setdefault(rtype, []).append("int[] %s = { %s };" % (field, ", ".join(entries)))
    folder = os.path.join(out, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "R.java"), "w") as r:
        r.write("package %s;\n\npublic final class R {\n" % package)
        for rtype, fields in classes.items():
            r.write("  public static final class %s {\n" % rtype)
            r.writelines("    public static %s\n" % f for f in fields)
            r.write("  }\n")
        r.write("}\n")
