/*
 * Build step run by Maven at process-classes (see pom.xml), in place of ARouter's Gradle register
 * plugin: ARouter finds its route tables by scanning the APK's dex files, and there are none on
 * this host. LogisticsCenter.loadRouterMap() gets one register("<class name>") call for each route
 * table class in <classes dir>/com/alibaba/android/arouter/routes (ARouter$$Root$$*,
 * ARouter$$Providers$$*, ARouter$$Interceptors$$*), the library's own and the app's.
 * Calls an earlier run added are taken out first, so running it again changes nothing.
 *
 * Run: java -cp asm.jar:asm-tree.jar ArouterRegister.java <classes dir>
 */
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

public class ArouterRegister {
    static final String CENTER = "com/alibaba/android/arouter/core/LogisticsCenter";
    static final String ROUTES = "com/alibaba/android/arouter/routes/";
    static final String[] TABLES = {"ARouter$$Root$$", "ARouter$$Providers$$", "ARouter$$Interceptors$$"};

    public static void main(String[] args) throws Exception {
        File classes = new File(args[0]);
        File center = new File(classes, CENTER + ".class");
        TreeSet<String> names = new TreeSet<>();
        for (File f : new File(classes, ROUTES).listFiles()) {
            String n = f.getName();
            for (String t : TABLES) {
                if (n.startsWith(t) && n.endsWith(".class") && n.indexOf('$', t.length()) < 0) {
                    names.add((ROUTES + n.substring(0, n.length() - 6)).replace('/', '.'));
                }
            }
        }

        ClassNode cn = new ClassNode();
        new ClassReader(Files.readAllBytes(center.toPath())).accept(cn, 0);
        MethodNode load = null;
        for (MethodNode m : cn.methods) {
            if (m.name.equals("loadRouterMap") && m.desc.equals("()V")) {
                load = m;
            }
        }
        if (load == null) {
            throw new IllegalStateException(CENTER + " has no loadRouterMap()");
        }
        // take out the register calls of an earlier run
        List<AbstractInsnNode> old = new ArrayList<>();
        for (AbstractInsnNode in : load.instructions) {
            if (isRegister(in) && in.getPrevious() instanceof LdcInsnNode) {
                old.add(in.getPrevious());
                old.add(in);
            }
        }
        for (AbstractInsnNode in : old) {
            load.instructions.remove(in);
        }
        // one register(name) call before each return
        for (AbstractInsnNode in : load.instructions.toArray()) {
            if (in.getOpcode() == Opcodes.RETURN) {
                InsnList calls = new InsnList();
                for (String name : names) {
                    calls.add(new LdcInsnNode(name));
                    calls.add(new MethodInsnNode(Opcodes.INVOKESTATIC, CENTER, "register", "(Ljava/lang/String;)V", false));
                }
                load.instructions.insertBefore(in, calls);
            }
        }
        ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        cn.accept(cw);
        Files.write(center.toPath(), cw.toByteArray());
        System.out.println("arouter-register: " + names.size() + " route tables registered in " + CENTER);
    }

    static boolean isRegister(AbstractInsnNode in) {
        return in instanceof MethodInsnNode && ((MethodInsnNode) in).owner.equals(CENTER)
                && ((MethodInsnNode) in).name.equals("register");
    }
}
