#!/usr/bin/env python3
"""Rewrites support-library class names to their AndroidX names in a jar's class files
(what Jetifier does in a Gradle build): ARouter 1.5.2 and RxLifecycle 2.2.2 were built
against the support library. Usage: jetify.py in.jar out.jar"""
import re, struct, sys, zipfile

MAP = {
    "android/support/v4/app/ActivityCompat": "androidx/core/app/ActivityCompat",
    "android/support/v4/app/ActivityOptionsCompat": "androidx/core/app/ActivityOptionsCompat",
    "android/support/v4/app/Fragment": "androidx/fragment/app/Fragment",
    "android/support/v4/app/FragmentActivity": "androidx/fragment/app/FragmentActivity",
    "android/support/v4/app/DialogFragment": "androidx/fragment/app/DialogFragment",
    "android/support/v7/app/AppCompatActivity": "androidx/appcompat/app/AppCompatActivity",
    "android/support/v7/app/AppCompatDialogFragment": "androidx/appcompat/app/AppCompatDialogFragment",
}
NAME = re.compile(r"android([/.])support\1[A-Za-z0-9_/.$]*?(?=[;<>()\[\s]|$)")


def swap(m):
    text, sep = m.group(0), m.group(1)
    name = text.replace(".", "/") if sep == "." else text
    outer, _, inner = name.partition("$")
    if outer.startswith("android/support/annotation/"):
        new = "androidx/annotation/" + outer[len("android/support/annotation/"):]
    elif outer in MAP:
        new = MAP[outer]
    else:
        return text
    new += "$" + inner if inner else ""
    return new.replace("/", ".") if sep == "." else new


def fix_class(data):
    count = struct.unpack(">H", data[8:10])[0]
    out, i, n = [data[:10]], 10, 1
    while n < count:
        tag = data[i]
        if tag == 1:
            ln = struct.unpack(">H", data[i + 1:i + 3])[0]
            s = data[i + 3:i + 3 + ln].decode("latin-1")
            b = NAME.sub(swap, s).encode("latin-1")
            out.append(bytes([1]) + struct.pack(">H", len(b)) + b)
            i += 3 + ln
        else:
            size = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5,
                    15: 4, 16: 3, 17: 5, 18: 5, 19: 3, 20: 3}[tag]
            out.append(data[i:i + size])
            i += size
            if tag in (5, 6):
                n += 1
        n += 1
    out.append(data[i:])
    return b"".join(out)


def main(src, dst):
    with zipfile.ZipFile(src) as zin, zipfile.ZipFile(dst, "w", zipfile.ZIP_DEFLATED) as zout:
        for item in zin.infolist():
            data = zin.read(item.filename)
            if item.filename.endswith(".class") and b"android/support/" in data or b"android.support." in data:
                data = fix_class(data)
            zout.writestr(item, data)


if __name__ == "__main__":
    main(sys.argv[1], sys.argv[2])
