package decoder2;

/** What reading one encodation run gave: whether the segment is finished (at FNC1), and the segment then. */
final class StepResult {
    private final DecodedSegment decodedSegment;
    private final boolean finished;

    StepResult(boolean finished) {
        this(null, finished);
    }

    StepResult(DecodedSegment decodedSegment, boolean finished) {
        this.decodedSegment = decodedSegment;
        this.finished = finished;
    }

    DecodedSegment getDecodedSegment() {
        return this.decodedSegment;
    }

    boolean isFinished() {
        return this.finished;
    }
}
