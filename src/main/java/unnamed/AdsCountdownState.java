/*
 * Immutable value holding a countdown's duration, progress and timer text, with equality, hashing
 * and string form all built from those three fields.
 */
package unnamed;

public final class AdsCountdownState {
    public final String timerText;
    public final int duration;
    public final int progress;

    /**
     * Parameters arrive as duration, timerText, progress, which is not the field order, so callers
     * must pass the text second.
     */
    public AdsCountdownState(int duration, String timerText, int progress) {
        // 1. 첫 번째 인자(Int)는 duration에 할당
        this.duration = duration;
        // 2. 세 번째 인자(Int)는 progress에 할당
        this.progress = progress;
        // 3. 두 번째 인자(String)는 timerText에 할당
        this.timerText = timerText;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof AdsCountdownState) {
                AdsCountdownState that = (AdsCountdownState) other;
                // Equal only when duration, progress and timerText all match, with the text
                // compared by equals.
                if (this.duration != that.duration || this.progress != that.progress || !this.timerText.equals(that.timerText)) {
                    return false;
                }
            } else {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Starts from duration's hash times 31 and mixes in progress through HashCodes.combine
        // before adding the text's hash, so equal states give equal hashes.
        int result = Integer.hashCode(this.duration) * 31;
        int combined = HashCodes.combine(this.progress, result, 31);
        return this.timerText.hashCode() + combined;
    }

    @Override
    public String toString() {
        return "AdsCountdownState(duration=" + this.duration + ", progress=" + this.progress + ", timerText=" + this.timerText + ")";
    }
}
