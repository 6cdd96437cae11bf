// Stand-in for Minecraft's GoalSelector: a mob's goals by priority; each tick every usable goal runs, lowest priority number first.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GoalSelector {
    private final List<WrappedGoal> goals = new ArrayList<>();

    public void addGoal(int priority, Goal goal) {
        goals.add(new WrappedGoal(priority, goal));
        goals.sort(Comparator.comparingInt(WrappedGoal::getPriority));
    }

    public List<WrappedGoal> getAvailableGoals() {
        return goals;
    }

    public void tick() {
        for (WrappedGoal w : new ArrayList<>(goals)) {
            // Ignores control flags, unlike Minecraft.
            if (w.getGoal().canUse()) w.getGoal().tick();
        }
    }
}
