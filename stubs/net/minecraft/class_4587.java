// Stand-in for Minecraft's MatrixStack (yarn name): a real stack of JOML transforms.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new class_4665(new Matrix4f()));
    }

    public void method_22903() { // push
        stack.push(new class_4665(new Matrix4f(stack.peek().position)));
    }

    public void method_22909() { // pop
        if (stack.size() <= 1) throw new IllegalStateException("MatrixStack pop with nothing pushed");
        stack.pop();
    }

    public void method_46416(float x, float y, float z) { // translate
        stack.peek().position.translate(x, y, z);
    }

    public void method_22904(double x, double y, double z) { // translate
        method_46416((float) x, (float) y, (float) z);
    }

    public void method_22905(float x, float y, float z) { // scale
        stack.peek().position.scale(x, y, z);
    }

    public void method_22907(Quaternionf rotation) { // multiply
        stack.peek().position.rotate(rotation);
    }

    public class_4665 method_23760() { // peek
        return stack.peek();
    }

    /** Stand-in: true when nothing is pushed. */
    public boolean isEmpty() {
        return stack.size() == 1;
    }

    /** Entry: one level of the stack. */
    public static final class class_4665 {
        final Matrix4f position;

        class_4665(Matrix4f position) {
            this.position = position;
        }

        public Matrix4f method_23761() { // getPositionMatrix
            return position;
        }
    }
}
