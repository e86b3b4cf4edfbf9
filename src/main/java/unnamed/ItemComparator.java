package unnamed;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public final class ItemComparator implements Comparator {
    public final ExpressionEvaluator evaluator;
    public final InstanceRequest context;

    public ItemComparator(ExpressionEvaluator expressionEvaluator, InstanceRequest workContext) {
        this.evaluator = expressionEvaluator;
        this.context = workContext;
    }

    @Override
    public int compare(Object object, Object object1) {
        Item i1 = (Item) object;
        Item i2 = (Item) object1;
        // Null items sort after all others
        if (i1 instanceof NullItem) {
            return (i2 instanceof NullItem) ? 0 : 1;
        } else if (i2 instanceof NullItem) {
            return -1;
        } else {
            if (this.evaluator == null)
                return i1.key().compareTo(i2.key());
            List<Item> elements = Arrays.asList(i1, i2);
            AttributeValue attributeValue = this.evaluator.evaluate(this.context, elements).result();
            // Only the sign of the numeric result counts, so a value such as 0.7 still orders.
            int res = (int) Math.signum(Numbers.numericValue(attributeValue));
            return res;
        }
    }
}
