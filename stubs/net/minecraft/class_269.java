// Stand-in for Minecraft's Scoreboard (yarn name): objectives by name and integer scores by holder name.
package net.minecraft;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_269 {
    private final Map<String, class_266> objectives = new ConcurrentHashMap<>();
    // objective name -> holder name -> score
    private final Map<String, Map<String, Integer>> scores = new ConcurrentHashMap<>();

    /** getNullableObjective */
    public class_266 method_1170(String name) {
        return name == null ? null : objectives.get(name);
    }

    /** getScore: null when the holder has no score in that objective. */
    public class_9013 method_55430(class_9015 holder, class_266 objective) {
        if (holder == null || objective == null) return null;
        Map<String, Integer> of = scores.get(objective.getName());
        Integer v = of == null ? null : of.get(holder.getNameForScoreboard());
        if (v == null) return null;
        int value = v;
        return () -> value;
    }

    /** Adds an objective; an existing name is refused, as Minecraft does. */
    public class_266 addObjective(String name, class_2561 displayName) {
        class_266 o = new class_266(this, name, displayName == null ? class_2561.method_43470(name) : displayName);
        if (objectives.putIfAbsent(name, o) != null) {
            throw new IllegalArgumentException("An objective with the name '" + name + "' already exists!");
        }
        return o;
    }

    public class_266 addObjective(String name) {
        return addObjective(name, null);
    }

    public void removeObjective(class_266 objective) {
        objectives.remove(objective.getName(), objective);
        scores.remove(objective.getName());
    }

    public Collection<class_266> getObjectives() {
        return List.copyOf(objectives.values());
    }

    public void setScore(class_9015 holder, class_266 objective, int value) {
        if (objectives.get(objective.getName()) != objective) {
            throw new IllegalArgumentException("Objective '" + objective.getName() + "' is not on this scoreboard");
        }
        scores.computeIfAbsent(objective.getName(), k -> new ConcurrentHashMap<>())
                .put(holder.getNameForScoreboard(), value);
    }

    /** Sets a score by names, adding the objective if it is missing. */
    public void setScore(String holderName, String objectiveName, int value) {
        class_266 o = objectives.get(objectiveName);
        if (o == null) o = objectives.computeIfAbsent(objectiveName,
                n -> new class_266(this, n, class_2561.method_43470(n)));
        setScore(class_9015.fromName(holderName), o, value);
    }

    public void resetScore(class_9015 holder, class_266 objective) {
        Map<String, Integer> of = scores.get(objective.getName());
        if (of != null) of.remove(holder.getNameForScoreboard());
    }
}
