package com.jalvivex.jalvivex.circularprogressindicator;

/** An implementation of {@link CircularProgressIndicator.ProgressTextAdapter} that will format the text using a pattern. */
public final class PatternProgressTextAdapter implements CircularProgressIndicator.ProgressTextAdapter {
    public final String pattern;

    public PatternProgressTextAdapter(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public String formatText(double progress) {
        // The progress is passed as a double, so the pattern needs a floating-point specifier such
        // as %.0f. Using %d throws an IllegalFormatConversionException.
        return String.format(pattern, progress);
    }
}
