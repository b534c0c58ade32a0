// Stand-in for the JSR-184 (M3G) Loader, used because no M3G implementation is served.
// It reads placeholder models: short UTF-8 text files, one object per line:
//
//   <Class> <userID> [<id> ...]
//
//   Camera <id>                              a Camera
//   Mesh <id>                                a Mesh with one Appearance (getAppearance(0))
//   SkinnedMesh <id> [<skeletonId> [<boneId> ...]]
//                                            a SkinnedMesh (one Appearance) whose skeleton Group has
//                                            user ID skeletonId (default 0) and holds one empty Group
//                                            per boneId as direct children
//   Group <id> [<childId> ...]               a Group holding one empty Group per childId
//   World <id> [<childId> ...]               the same as a World
//   KeyframeSequence <id> [<time>:<v1>,<v2>,<v3> ...]
//                                            a KeyframeSequence with one keyframe per token, times
//                                            rising (values are floats); without keys it stays
//                                            valid and gives no value when animated
//
// Other numbers are decimal ints; blank lines and lines starting with '#' are ignored. load() returns
// one Object3D per line, in file order. A missing resource, an unknown class or a bad number
// throws IOException, as does a file with no objects (a real binary .m3g file fails that way).
package javax.microedition.m3g;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class Loader {
    private Loader() {
    }

    public static Object3D[] load(String name) throws IOException {
        if (name == null) throw new NullPointerException();
        InputStream in = Loader.class.getResourceAsStream(name);
        if (in == null) throw new IOException("resource not found: " + name);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        } finally {
            in.close();
        }
        String[] lines = new String(bytes.toByteArray(), "UTF-8").split("\r?\n|\r");
        Vector<Object3D> out = new Vector<Object3D>();
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.length() == 0 || line.startsWith("#")) continue;
            String[] t = line.split("\\s+");
            try {
                out.addElement(build(t));
            } catch (RuntimeException e) {
                throw new IOException(name + " line " + (i + 1) + ": cannot read \"" + line + "\"");
            }
        }
        if (out.isEmpty()) throw new IOException(name + ": no objects");
        Object3D[] result = new Object3D[out.size()];
        out.copyInto(result);
        return result;
    }

    private static Object3D build(String[] t) {
        String cls = t[0];
        int n = t.length;
        Object3D o;
        if (cls.equals("Camera") && n == 2) o = new Camera();
        else if (cls.equals("Mesh") && n == 2) o = new Mesh(1);
        else if (cls.equals("KeyframeSequence")) o = keyframes(t);
        else if (cls.equals("Group")) o = groupOf(new Group(), t, 2);
        else if (cls.equals("World")) o = groupOf(new World(), t, 2);
        else if (cls.equals("SkinnedMesh")) {
            Group skeleton = groupOf(new Group(), t, 3);
            if (n > 2) skeleton.userID = Integer.parseInt(t[2]);
            o = new SkinnedMesh(skeleton);
        } else throw new IllegalArgumentException();
        o.userID = Integer.parseInt(t[1]);
        return o;
    }

    private static KeyframeSequence keyframes(String[] t) {
        int[] times = new int[t.length - 2];
        float[][] values = new float[times.length][];
        for (int i = 0; i < times.length; i++) {
            String[] key = t[i + 2].split(":");
            String[] v = key[1].split(",");
            times[i] = Integer.parseInt(key[0]);
            if (v.length != 3 || (i > 0 && times[i] <= times[i - 1])) throw new IllegalArgumentException();
            values[i] = new float[] {Float.parseFloat(v[0]), Float.parseFloat(v[1]), Float.parseFloat(v[2])};
        }
        return new KeyframeSequence(times, values);
    }

    private static Group groupOf(Group g, String[] t, int first) {
        for (int i = first; i < t.length; i++) {
            Group child = new Group();
            child.userID = Integer.parseInt(t[i]);
            g.addChild(child);
        }
        return g;
    }
}
