/*
 * Orders Items for sorting. NullItem values go last, and the rest are ranked either by their keys
 * or, when an evaluator is supplied, by the sign of the number it computes for the pair in the
 * given request context.
 */
package unnamed;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public final class ItemComparator implements Comparator {
    public final ExpressionEvaluator evaluator;
    public final InstanceRequest context;

    public ItemComparator(ExpressionEvaluator evaluator, InstanceRequest context) {
        this.evaluator = evaluator;
        this.context = context;
    }

    @Override
    public int compare(Object first, Object second) {
        Item left = (Item) first;
        Item right = (Item) second;
        // Null items sort after all others
        if (left instanceof NullItem) {
            return (right instanceof NullItem) ? 0 : 1;
        } else if (right instanceof NullItem) {
            return -1;
        } else {
            // Without an evaluator, the natural ordering of key() decides.
            if (this.evaluator == null)
                return left.key().compareTo(right.key());
            // The evaluator gets the pair as a two-element list, left first; a negative result
            // puts left before right, and NaN casts to 0, meaning equal.
            List<Item> elements = Arrays.asList(left, right);
            AttributeValue attributeValue = this.evaluator.evaluate(this.context, elements).result();
            // Only the sign of the numeric result counts, so a value such as 0.7 still orders.
            return (int) Math.signum(Numbers.numericValue(attributeValue));
        }
    }
}
