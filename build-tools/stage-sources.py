#!/usr/bin/env python3
"""Staged compile: copies src/main/java into target/staged-java, leaving out the files named in
build-tools/staged-excludes.txt (one path under src/main/java a line, or a folder ending in /; # comments),
so that kotlinc and javac both compile the same set. With "all" as third argument (mvn -Dstaged=all)
nothing is left out: the check build."""
import os, shutil, sys

base, out = sys.argv[1], sys.argv[2]
everything = len(sys.argv) > 3 and sys.argv[3] == "all"
src = os.path.join(base, "src", "main", "java")
excludes = []
if not everything:
    with open(os.path.join(base, "build-tools", "staged-excludes.txt")) as f:
        excludes = [l.split("#")[0].strip() for l in f if l.split("#")[0].strip()]
shutil.rmtree(out, ignore_errors=True)
kept = left = 0
for root, _, files in os.walk(src):
    for name in files:
        rel = os.path.relpath(os.path.join(root, name), src).replace(os.sep, "/")
        if any(rel == e or (e.endswith("/") and rel.startswith(e)) for e in excludes):
            left += 1
            continue
        os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
        shutil.copy2(os.path.join(root, name), os.path.join(out, rel))
        kept += 1
print(f"stage-sources: {kept} files staged, {left} left out")
