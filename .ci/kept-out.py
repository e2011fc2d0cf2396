#!/usr/bin/env python3
"""The files kept out of the compile: the <excludes> list of the java-compile execution in pom.xml.

  .ci/kept-out.py            compiles every kept-out file with the built ones and prints its errors,
                             per file and in total (run `mvn -DskipTests compile` first)
  .ci/kept-out.py --update   finds the largest set of files that compiles on its own and writes the
                             rest to the pom's list
"""
import os, re, shutil, subprocess, sys, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src/main/java')
ROOTS = [SRC, os.path.join(ROOT, 'stubs')]
POM = os.path.join(ROOT, 'pom.xml')
BEGIN, END = '<!-- kept-out:begin -->', '<!-- kept-out:end -->'


def classpath():
    out = os.path.join(ROOT, 'target/classpath.txt')
    subprocess.run(['mvn', '-B', '-q', 'dependency:build-classpath', '-Dmdep.outputFile=' + out,
                    '-Dmdep.includeScope=compile'], cwd=ROOT, check=True, stdout=subprocess.DEVNULL)
    # R classes as compiled by the build, and each AAR's jars as unzipped by it (javac cannot read an .aar)
    r_classes = os.path.join(ROOT, 'target/r-classes')
    subprocess.run(['rm', '-rf', r_classes])
    classes = os.path.join(ROOT, 'target/classes')
    for d, _, fs in os.walk(classes):
        for f in fs:
            if f == 'R.class' or f.startswith('R$'):
                os.makedirs(os.path.join(r_classes, os.path.relpath(d, classes)), exist_ok=True)
                shutil.copy(os.path.join(d, f), os.path.join(r_classes, os.path.relpath(d, classes), f))
    jars = [os.path.join(d, f) for d, _, fs in os.walk(os.path.join(ROOT, 'target/aar'))
            for f in fs if f.endswith('.jar')]
    return ':'.join([r_classes] + jars + [open(out).read().strip()])


def sources():
    """{path relative to its source root: absolute path} for src/main/java and stubs/"""
    found = {}
    for root in ROOTS:
        for d, _, fs in os.walk(root):
            for f in fs:
                if f.endswith('.java'):
                    found[os.path.relpath(os.path.join(d, f), root)] = os.path.join(d, f)
    return found


def compile_errors(files, cp, where):
    """javac over exactly these files, with no source path; returns {file: [error lines]}."""
    back = {where[f]: f for f in files}
    with tempfile.TemporaryDirectory() as out:
        lst = os.path.join(out, 'files.txt')
        open(lst, 'w').write('\n'.join(where[f] for f in files))
        r = subprocess.run(['javac', '-J-Xmx4g', '-nowarn', '-proc:none', '-implicit:none', '-sourcepath', out,
                            '-d', os.path.join(out, 'classes'), '-cp', cp, '-Xmaxerrs', '1000000',
                            '-encoding', 'UTF-8', '--release', '17', '@' + lst],
                           cwd=SRC, capture_output=True, text=True)
    errors = {}
    for line in r.stderr.splitlines():
        m = re.match(r'^(.+\.java):\d+: error: (.*)', line)
        if m:
            errors.setdefault(back.get(m.group(1), m.group(1)), []).append(m.group(2))
    return errors


def listed():
    pom = open(POM).read()
    block = pom[pom.index(BEGIN):pom.index(END)]
    return re.findall(r'<exclude>([^<]+)</exclude>', block)


def main():
    cp = classpath()
    where = sources()
    every = sorted(where)
    if '--update' in sys.argv:
        good = list(every)
        while True:
            bad = set(compile_errors(good, cp, where))
            if not bad:
                break
            good = [f for f in good if f not in bad]
        out = sorted(set(every) - set(good))
        pom = open(POM).read()
        lines = ''.join(f'\n                <exclude>{f}</exclude>' for f in out)
        pom = pom[:pom.index(BEGIN) + len(BEGIN)] + lines + '\n                ' + pom[pom.index(END):]
        open(POM, 'w').write(pom)
        print(f'{len(good)} files built, {len(out)} kept out')
        return
    kept = listed()
    built = [f for f in every if f not in set(kept)]
    errors = compile_errors(built + [f for f in kept if f in where], cp, where)
    total = 0
    for f in kept:
        n = len(errors.get(f, []))
        total += n
        print(f'{n:6d}  {f}')
    print(f'{total} errors in {sum(1 for f in kept if errors.get(f))} of {len(kept)} kept-out files')


if __name__ == '__main__':
    main()
