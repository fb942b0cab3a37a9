/*
 * Fixes the order and titles of the spreadsheet columns. Each constant pairs a zero-based position
 * with its header title. CsvUtil.dumpData writes the headers in declaration order and uses each
 * position to pick that column's value from the array it builds for each rating.
 */
package edu.iu.abitc.sass.util;

/**
 * Enum for the names and positions of each of the spreadsheet columns.
 */
enum CsvColumn {
    
    TIME                            (  0 ,  "Time" ),
    APPLICATION_ID                  (  1 ,  "Application ID" ),
    APP_VERSION_CODE                (  2 ,  "App Version Code" ),
    APP_VERSION                     (  3 ,  "App Version" ),
    RATING_ID                       (  4 ,  "Rating ID" ),
    SUBJECT_ID                      (  5 ,  "Subject ID" ),
    MOOD                            (  6 ,  "Mood" ),
    MOTIVATION                      (  7 ,  "Motivation" ),
    MOVEMENT                        (  8 ,  "Movement" ),
    THINKING                        (  9 ,  "Thinking" ),
    SELF_ESTEEM                     ( 10 ,  "Self-Esteem" ),
    INTEREST                        ( 11 ,  "Interest" ),
    APPETITE                        ( 12 ,  "Appetite" ),
    ANXIETY                         ( 13 ,  "Anxiety" ),
    UNCERTAINTY                     ( 14 ,  "Uncertainty" ),
    FEAR                            ( 15 ,  "Fear" ),
    ANGER                           ( 16 ,  "Anger" ),
    COMMENTS                        ( 17 ,  "Comments" );
    
    
    /**
     * Index into the per-rating value array in dumpData; for every constant here it equals the
     * constant's ordinal.
     */
    private int position;
    private String label;
    
    CsvColumn( int position , String label ) {
        this.position = position;
        this.label = label;
    }
    
    public int getPosition() {
        return this.position;
    }
    
    /**
     * Return the header title for this column.
     * @return
     */
    public String getLabel() {
        return this.label;
    }
}
