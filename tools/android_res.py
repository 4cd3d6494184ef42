#!/usr/bin/env python3
"""The Android part of the Maven build, run in generate-sources:
1. each AAR that Maven copied: its classes.jar goes into target/classes (the class path), its res/ to aapt;
2. src/main/res is copied to target/res with values/public.xml, which pins every resource that the project
   defines and the committed R.java names to R.java's id, so numeric ids in the code keep their values;
3. aapt makes the resource apk for Robolectric and the R classes of the AARs' packages (the app's own R is
   the committed R.java, so aapt's copy of it is dropped);
4. Robolectric's test_config.properties names the apk, the manifest, the assets and the package."""
import os, re, shutil, subprocess, sys, zipfile

target, framework = sys.argv[1:3]
app, res, r_java = 'com.vivo.compass', 'src/main/res', 'src/main/java/com/vivo/compass/R.java'
# UI-library packages whose R the code imports: aapt writes their R over the same resource table.
LIBRARY_PACKAGES = [
    'com.torviria.core',
    'com.torviria.widget.about',
    'com.torviria.widget.button',
    'com.torviria.widget.tabs',
    'com.torviria.widget.toolbar',
    'com.vivo.privacycompliance',
    'com.vivo.widget.hover',
    'com.vigour.funtouchui',
]
aars, out, gen = f'{target}/aars', f'{target}/res', f'{target}/generated-sources/r'

packages, overlays = list(LIBRARY_PACKAGES), []
for name in sorted(os.listdir(f'{target}/aar-files')):
    folder = f'{aars}/{name[:-4]}'
    with zipfile.ZipFile(f'{target}/aar-files/{name}') as aar:
        aar.extractall(folder)
    with zipfile.ZipFile(f'{folder}/classes.jar') as jar:
        jar.extractall(f'{target}/classes')
    manifest = open(f'{folder}/AndroidManifest.xml', encoding='utf-8').read()
    packages.append(re.search(r'package="([\w.]+)"', manifest).group(1))
    for values in [f'{folder}/res/values/values.xml'] if os.path.isfile(f'{folder}/res/values/values.xml') else []:
        text = open(values, encoding='utf-8').read()  # aapt reads ids only in the older item form
        open(values, 'w', encoding='utf-8').write(re.sub(r'<id name=', '<item type="id" name=', text))
    if os.path.isdir(f'{folder}/res'):
        overlays += ['-S', f'{folder}/res']

shutil.rmtree(out, ignore_errors=True)
shutil.copytree(res, out)
ids, kind = {}, None
for line in open(r_java, encoding='utf-8'):
    m = re.search(r'class (\w+) \{', line)
    if m:
        kind = m.group(1)
    m = re.search(r'int (\w+) = (\d+);', line)
    if m and kind != 'styleable':
        ids[(kind, m.group(1))] = int(m.group(2))
defined, layout_ids = set(), set()
value_tags = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'attr': 'attr',
              'plurals': 'plurals', 'bool': 'bool', 'integer': 'integer', 'array': 'array',
              'string-array': 'array', 'integer-array': 'array', 'drawable': 'drawable'}
for folder in os.listdir(out):
    kind = folder.split('-')[0]
    for name in os.listdir(f'{out}/{folder}'):
        text = open(f'{out}/{folder}/{name}', encoding='utf-8', errors='replace').read()
        layout_ids.update(re.findall(r'@\+id/(\w+)', text))
        if kind == 'values':
            for m in re.finditer(r'<(\w[\w-]*)\s+name="([\w.]+)"(?:\s+type="(\w+)")?', text):
                tag = m.group(3) or value_tags.get(m.group(1))
                if tag:
                    defined.add((tag, m.group(2)))
        else:
            defined.add((kind, name.split('.')[0]))
# aapt pins only ids that a values file declares: declare here the ones that only a layout's @+id makes.
new_ids = {i for i in layout_ids if ('id', i) not in defined}
defined.update(('id', i) for i in layout_ids)
with open(f'{out}/values/public.xml', 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for name in sorted(new_ids):
        if ('id', name) in ids:
            f.write(f'    <item type="id" name="{name}"/>\n')
    for kind, name in sorted(defined):
        rid = ids.get((kind, name.replace('.', '_')))
        if rid is not None and kind not in ('attr', 'anim'):  # aapt makes attr type 1, where R.java has anim
            f.write(f'    <public type="{kind}" name="{name}" id="0x{rid:08x}"/>\n')
    f.write('</resources>\n')

os.makedirs(gen, exist_ok=True)
subprocess.run(['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors',
                '-M', 'src/main/AndroidManifest.xml', '-I', framework, *(['-A', 'src/main/assets'] if os.path.isdir('src/main/assets') else []),
                '-S', out, *overlays, '-m', '-J', gen, '-F', f'{target}/resources.ap_',
                '--extra-packages', ':'.join(p for p in packages if p != app)], check=True)
os.remove(f'{gen}/com/vivo/compass/R.java')

os.makedirs(f'{target}/test-classes/com/android/tools', exist_ok=True)
with open(f'{target}/test-classes/com/android/tools/test_config.properties', 'w') as f:
    f.write(f'android_resource_apk={target}/resources.ap_\n'
            f'android_merged_manifest={os.path.abspath("src/main/AndroidManifest.xml")}\n'
            f'android_merged_assets={os.path.abspath("src/main/assets")}\n'
            f'android_custom_package={app}\n')
