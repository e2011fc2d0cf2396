#!/usr/bin/env python3
"""The files kept out of the build: the `kept-out` patternset of the src-built execution in pom.xml.

  .ci/kept-out.py            compiles every kept-out file with the built ones and prints its errors,
                             per file and in total (run `mvn -DskipTests process-sources` first)
  .ci/kept-out.py --update   finds the largest set of files (Java and Kotlin, src/main/java and stubs/) that
                             compiles on its own and writes the rest to the pom's list
"""
import glob, os, re, shutil, subprocess, sys, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
ROOTS = [os.path.join(ROOT, 'src/main/java'), os.path.join(ROOT, 'stubs')]
POM = os.path.join(ROOT, 'pom.xml')
BEGIN, END = '<!-- kept-out:begin -->', '<!-- kept-out:end -->'
REPO = os.path.expanduser('~/.m2/repository')


def classpath():
    out = os.path.join(ROOT, 'target/classpath.txt')
    subprocess.run(['mvn', '-B', '-q', 'dependency:build-classpath', '-Dmdep.outputFile=' + out,
                    '-DincludeScope=compile'], cwd=ROOT, check=True, stdout=subprocess.DEVNULL)
    # R classes as compiled by the build, and each AAR's jars as unzipped by it (javac cannot read an .aar)
    r_classes = os.path.join(ROOT, 'target/r-classes')
    shutil.rmtree(r_classes, ignore_errors=True)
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
                if f.endswith('.java') or f.endswith('.kt'):
                    found[os.path.relpath(os.path.join(d, f), root)] = os.path.join(d, f)
    return found


def kotlin_errors(files, cp, where, out):
    """kotlinc over the .kt files among these, the .java ones as its Java sources; classes go to out."""
    kt = [f for f in files if f.endswith('.kt')]
    if not kt:
        return {}
    jars = [sorted(glob.glob(f'{REPO}/org/jetbrains/{p}'))[-1] for p in
            ('kotlin/kotlin-compiler-embeddable/*/*.jar', 'kotlin/kotlin-daemon-embeddable/*/*.jar',
             'kotlin/kotlin-script-runtime/*/*.jar', 'kotlin/kotlin-reflect/*/*.jar',
             'kotlin/kotlin-stdlib/2*/kotlin-stdlib-2*[0-9].jar',
             'kotlinx/kotlinx-coroutines-core-jvm/*/*[0-9].jar', 'annotations/*/annotations-*[0-9].jar')]
    os.makedirs(out, exist_ok=True)
    lst = os.path.join(out, 'kotlin-files.txt')
    open(lst, 'w').write('\n'.join(where[f] for f in files))
    r = subprocess.run(['java', '-Xmx4g', '-cp', ':'.join(jars), 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler',
                        '-no-stdlib', '-no-reflect', '-jvm-target', '17', '-cp', cp, '-d', out, '@' + lst],
                       capture_output=True, text=True, cwd=ROOT)
    back = {where[f]: f for f in kt}
    errors = {}
    for line in r.stderr.splitlines():
        m = re.match(r'^(.+\.kt):\d+:\d+: error: (.*)', line)
        if m:
            path = os.path.join(ROOT, m.group(1))
            errors.setdefault(back.get(path, path), []).append(m.group(2))
    if r.returncode != 0 and not errors:
        errors = {f: ['kotlinc failed: ' + r.stderr[-300:]] for f in kt}
    return errors


def java_errors(files, cp, where, kotlin_classes):
    """javac over exactly these .java files, with no source path; returns {file: [errors]}."""
    java = [f for f in files if f.endswith('.java')]
    back = {where[f]: f for f in java}
    errors = {}
    with tempfile.TemporaryDirectory() as out:
        lst = os.path.join(out, 'files.txt')
        open(lst, 'w').write('\n'.join(where[f] for f in java))
        r = subprocess.run(['javac', '-J-Xmx4g', '-nowarn', '-proc:none', '-implicit:none', '-sourcepath', out,
                            '-d', os.path.join(out, 'classes'), '-cp', cp + ':' + kotlin_classes,
                            '-Xmaxerrs', '1000000', '-XDshould-stop.ifError=FLOW', '-encoding', 'UTF-8', '--release', '17', '@' + lst],
                           capture_output=True, text=True)
    for line in r.stderr.splitlines():
        m = re.match(r'^(.+\.java):\d+: error: (.*)', line)
        if m:
            errors.setdefault(back.get(m.group(1), m.group(1)), []).append(m.group(2))
    return errors


def largest_compiling(every, cp, where):
    """Drops failing files until Kotlin (over the kept .java as its Java sources) and then javac compile clean."""
    good = list(every)
    with tempfile.TemporaryDirectory() as out:
        while True:
            while True:
                shutil.rmtree(out, ignore_errors=True)
                bad = set(kotlin_errors(good, cp, where, out))
                if not bad:
                    break
                good = [f for f in good if f not in bad]
            dropped = False
            while True:
                bad = set(java_errors(good, cp, where, out))
                if not bad:
                    break
                dropped = True
                good = [f for f in good if f not in bad]
            if not dropped or not any(f.endswith('.kt') for f in good):
                return good


def listed():
    pom = open(POM).read()
    return re.findall(r'<exclude name="([^"]+)"/>', pom[pom.index(BEGIN):pom.index(END)])


def main():
    cp = classpath()
    where = sources()
    every = sorted(where)
    if '--update' in sys.argv:
        good = largest_compiling(every, cp, where)
        out = sorted(set(every) - set(good))
        pom = open(POM).read()
        lines = ''.join(f'\n                      <exclude name="{f}"/>' for f in out)
        pom = pom[:pom.index(BEGIN) + len(BEGIN)] + lines + '\n                      ' + pom[pom.index(END):]
        open(POM, 'w').write(pom)
        print(f'{len(good)} files built, {len(out)} kept out')
        return
    kept = [f for f in listed() if f in where]
    built = [f for f in every if f not in set(kept)]
    # the Kotlin files over all the Java sources, then all the Java files with the built Kotlin classes
    # (javac reads the classes of the built Kotlin files: a kept-out one's errors would leave none)
    with tempfile.TemporaryDirectory() as out, tempfile.TemporaryDirectory() as built_out:
        errors = kotlin_errors(every, cp, where, out)
        kotlin_errors(built, cp, where, built_out)
        errors.update(java_errors(every, cp, where, built_out))
    total = 0
    for f in kept:
        n = len(errors.get(f, []))
        total += n
        print(f'{n:6d}  {f}')
    print(f'{total} errors in {sum(1 for f in kept if errors.get(f))} of {len(kept)} kept-out files')


if __name__ == '__main__':
    main()
