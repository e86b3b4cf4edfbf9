package unnamed;

import java.util.List;

/**
 * Evaluates an expression over the given items; the result item holds the value.
 */
public interface ExpressionEvaluator {
    /**
     * context is the instance request that the evaluation serves.
     */
    Item evaluate(InstanceRequest context, List<Item> items);
}
