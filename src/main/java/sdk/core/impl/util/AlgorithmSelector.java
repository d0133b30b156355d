package sdk.core.impl.util;

import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

/**
 * Chooses the measuring algorithm from a user's shape and goal.
 */
public final class AlgorithmSelector {
    private AlgorithmSelector() {
    }

    /**
     * Both NONE gives 0 (the device's default); exactly one NONE gives -1 (no algorithm);
     * otherwise shape code * 10 + goal code. Null counts as NONE.
     */
    public static int selectAlgorithm(UserShape shape, UserGoal goal) {
        int shapeCode = shape == null ? UserShape.SHAPE_NONE.getCode() : shape.getCode();
        int goalCode = goal == null ? UserGoal.GOAL_NONE.getCode() : goal.getCode();
        boolean noShape = shapeCode == UserShape.SHAPE_NONE.getCode();
        boolean noGoal = goalCode == UserGoal.GOAL_NONE.getCode();
        if (noShape && noGoal) {
            return 0;
        }
        if (noShape || noGoal) {
            return -1;
        }
        return shapeCode * 10 + goalCode;
    }

    /**
     * Algorithm for a WSP scale: a shape/goal algorithm (above 10) passes unchanged, otherwise 2
     * for athlete type 1 and 1 for everyone else.
     */
    public static int toWspAlgorithm(int athleteType, int algorithm) {
        if (algorithm > 10) {
            return algorithm;
        }
        return athleteType == 1 ? 2 : 1;
    }
}
