// Stand-in for the JSR-184 (M3G) AnimationController, used because no M3G implementation is served:
// stores interval, position, speed and weight, which Object3D.animate reads.
package javax.microedition.m3g;

public class AnimationController extends Object3D {
    private int start, end;
    private float refSeqTime, speed = 1, weight = 1;
    private int refWorldTime;

    public void setActiveInterval(int start, int end) {
        if (start > end) throw new IllegalArgumentException();
        this.start = start; this.end = end;
    }

    /** Active at worldTime: weight above 0, and inside [start, end) unless start equals end. */
    boolean isActive(int worldTime) {
        return weight > 0 && (start == end || (start <= worldTime && worldTime < end));
    }

    public int getActiveIntervalStart() {
        return start;
    }

    public int getActiveIntervalEnd() {
        return end;
    }

    public void setPosition(float sequenceTime, int worldTime) {
        refSeqTime = sequenceTime; refWorldTime = worldTime;
    }

    public float getPosition(int worldTime) {
        return refSeqTime + speed * (worldTime - refWorldTime);
    }

    public void setSpeed(float speed, int worldTime) {
        refSeqTime = getPosition(worldTime); refWorldTime = worldTime;
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }

    public void setWeight(float weight) {
        if (weight < 0) throw new IllegalArgumentException();
        this.weight = weight;
    }

    public float getWeight() {
        return weight;
    }
}
