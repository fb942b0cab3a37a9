/*
 * Holds one subject's rating: eleven nullable integer scores, a creation timestamp string, a
 * subject id and free-text comments. Throughout, a null or negative score counts as unanswered.
 * isComplete needs all eleven scores answered and isEmpty needs none answered. The two averages
 * take the mean of answered scores in two groups: the first seven fields and the last four.
 * getDate turns the timestamp string into a Date, and setComments normalises text so it fits on
 * one line of RatingSubmission's semicolon format.
 */
package edu.iu.abitc.sass.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Rating {

   /**
    * Cap applied by setComments after trimming and collapsing whitespace; longer text is cut, not
    * rejected.
    */
   public static final int MAX_COMMENTS_LENGTH = 250;
   
   /**
    * Boxed, so an unset id stays null; getRatingId unboxes it to a primitive long.
    */
   private Long ratingId;
   /**
    * Kept as text so it passes unchanged through RatingSubmission's formats; getDate reads it with
    * the pattern yyyy-MM-dd HH:mm:ss.
    */
   private String creationTime;
   private String subjectId = null;
   /**
    * Score fields: null means never set, RatingSubmission.read stores -1 for a blank or "null"
    * field, and every method here treats any negative value the same as null.
    */
   private Integer mood = null;
   private Integer motivation = null;
   private Integer movement = null;
   private Integer thinking = null;
   private Integer selfEsteem = null;
   private Integer interest = null;
   private Integer appetite = null;
   private Integer anxiety = null;
   private Integer uncertainty = null;
   private Integer fear = null;
   private Integer anger = null;
   private String comments = null;
   
   
   /**
    * True only when all eleven scores are non-null and at least zero. The else-if chain stops at
    * the first unanswered score, since one is enough to decide. Example: mood 10, motivation 0 and
    * the rest null gives false, because movement is null.
    */
   public boolean isComplete()
   {
      boolean complete = true;
      if (mood == null || mood < 0) complete = false;
      else if (motivation == null || motivation < 0) complete = false;
      else if (movement == null || movement < 0) complete = false;
      else if (thinking == null || thinking < 0) complete = false;
      else if (selfEsteem == null || selfEsteem < 0) complete = false;
      else if (interest == null || interest < 0) complete = false;
      else if (appetite == null || appetite < 0) complete = false;
      else if (anxiety == null || anxiety < 0) complete = false;
      else if (uncertainty == null || uncertainty < 0) complete = false;
      else if (fear == null || fear < 0) complete = false;
      else if (anger == null || anger < 0) complete = false;
      return complete;
   }
   
   /**
    * True when no score is non-null and at least zero, so a score of zero counts as an answer. The
    * chain stops at the first answered score. Example: only motivation set to 0 gives false.
    */
   public boolean isEmpty()
   {
      boolean empty = true;
      if ((mood != null) && (mood >= 0)) empty = false;
      else if ((motivation != null) && (motivation >= 0)) empty = false;
      else if ((movement != null) && (movement >= 0)) empty = false;
      else if ((thinking != null) && (thinking >= 0)) empty = false;
      else if ((selfEsteem != null) && (selfEsteem >= 0)) empty = false;
      else if ((interest != null) && (interest >= 0)) empty = false;
      else if ((appetite != null) && (appetite >= 0)) empty = false;
      else if ((anxiety != null) && (anxiety >= 0)) empty = false;
      else if ((uncertainty != null) && (uncertainty >= 0)) empty = false;
      else if ((fear != null) && (fear >= 0)) empty = false;
      else if ((anger != null) && (anger >= 0)) empty = false;
      return empty;
   }
   
   /**
    * Mean of the answered scores among the first seven fields, mood through appetite. Unanswered
    * ones are left out of both the sum and the count rather than counted as zero. Example: mood
    * 10, motivation 0 and the rest null gives count 2, total 10.0, result 5.0.
    */
   public Double getAverageMood()
   {
      int count = 0;
      double total = 0.0;
      if ((mood != null) && (mood >= 0))
      {
         count++;
         total += mood;
      }
      if ((motivation != null) && (motivation >= 0))
      {
         count++;
         total += motivation;
      }
      if ((movement != null) && (movement >= 0))
      {
         count++;
         total += movement;
      }
      if ((thinking != null) && (thinking >= 0))
      {
         count++;
         total += thinking;
      }
      if ((selfEsteem != null) && (selfEsteem >= 0))
      {
         count++;
         total += selfEsteem;
      }
      if ((interest != null) && (interest >= 0))
      {
         count++;
         total += interest;
      }
      if ((appetite != null) && (appetite >= 0))
      {
         count++;
         total += appetite;
      }
      // Stays null, not 0, when no score in the group is answered, so callers can tell "no data"
      // from a zero average.
      Double avg = null;
      if (count > 0) avg = total/count;
      return avg;
   }
   
   /**
    * Same scheme for the last four fields, anxiety through anger. Example: anxiety 3, fear 5 and
    * the others null or -1 gives 8.0 / 2 = 4.0, and null when none is answered.
    */
   public Double getAverageAnxiety()
   {
      int count = 0;
      double total = 0.0;
      if ((anxiety != null) && (anxiety >= 0))
      {
         count++;
         total += anxiety;
      }
      if ((uncertainty != null) && (uncertainty >= 0))
      {
          count++;
          total += uncertainty;
      }
      if ((fear != null) && (fear >= 0))
      {
          count++;
          total += fear;
      }
      if ((anger != null) && (anger >= 0))
      {
          count++;
          total += anger;
      }
      Double avg = null;
      if (count > 0) avg = total/count;
      return avg;
   }
   
   /**
    * Parses creationTime such as 2013-01-01 01:23:00. A fresh SimpleDateFormat is built on each
    * call, so no formatter is shared between callers. Text that does not match the pattern gives
    * null rather than an exception, so callers must check for null.
    */
   public Date getDate()
   {
      Date date = null;
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
      try
      {
         date = dateFormat.parse(getCreationTime());
      }
      catch(ParseException e)
      {
         // do nothing right now..
      }
      return date;
   }
   
   public long getRatingId() {
      return ratingId;
   }
   
   /**
    * Two overloads store the same field: a primitive argument such as 1L picks this one, while a
    * Long argument, as RatingSubmission.read passes, picks setRatingId(Long).
    */
   public void setRatingId(long id) {
      ratingId = id;
   }
   
   public String getCreationTime() {
      return creationTime;
   }
   
   public void setCreationTime(String creationTime) {
      this.creationTime = creationTime;
   }
   
   public Integer getMood() {
      return mood;
   }
   
   public void setMood(Integer mood) {
      this.mood = mood;
   }
   
   public Integer getMotivation() {
      return motivation;
   }
   
   public void setMotivation(Integer motivation) {
      this.motivation = motivation;
   }
   
   public Integer getMovement() {
      return movement;
   }
   
   public void setMovement(Integer movement) {
      this.movement = movement;
   }
   
   public Integer getThinking() {
      return thinking;
   }
   
   public void setThinking(Integer thinking) {
      this.thinking = thinking;
   }
   
   public Integer getSelfEsteem() {
      return selfEsteem;
   }
   
   public void setSelfEsteem(Integer selfEsteem) {
      this.selfEsteem = selfEsteem;
   }
   
   public Integer getInterest() {
      return interest;
   }
   
   public void setInterest(Integer interest) {
      this.interest = interest;
   }
   
   public Integer getAppetite() {
      return appetite;
   }
   
   public void setAppetite(Integer appetite) {
      this.appetite = appetite;
   }
   
   public Integer getAnxiety() {
      return anxiety;
   }
   
   public void setAnxiety(Integer anxiety) {
      this.anxiety = anxiety;
   }
   
   public Integer getUncertainty() {
      return uncertainty;
   }
   
   public void setUncertainty(Integer uncertainty) {
      this.uncertainty = uncertainty;
   }
   
   public Integer getFear() {
      return fear;
   }
   
   public void setFear(Integer fear) {
      this.fear = fear;
   }
   
   public Integer getAnger() {
      return anger;
   }
   
   public void setAnger(Integer anger) {
      this.anger = anger;
   }
   
   public String getSubjectId() {
      return subjectId;
   }
   
   public void setSubjectId(String subjectId) {
      this.subjectId = subjectId;
   }
   
   public String getComments() {
      return comments;
   }
   
   /**
    * A null argument stores the empty string, so getComments is non-null after any call to this
    * setter. Other text is trimmed, each whitespace run (newlines included) becomes one space, and
    * the result is cut to MAX_COMMENTS_LENGTH characters. Example: "  Test.\nA new line. " becomes
    * "Test. A new line.", which keeps the comment on one line of RatingSubmission.toString output.
    */
   public void setComments(String comments) {
      
      // Limit comments to the maximum length
      if (comments == null) this.comments = "";
      else
      {
         // Remove leading and trailing whitespace
         String s = comments.trim();
         
         // Replace multiple spaces (and other white-space) with a single space
         s = s.replaceAll("\\s+"," ");
         
         // Set the comments
         this.comments = s.substring(0, Math.min(s.length(), MAX_COMMENTS_LENGTH));
      }
   }
   
   /**
    * Boxed overload, chosen for Long arguments; unlike the primitive one it can store null.
    */
   public void setRatingId(Long id) {
      ratingId = id;
   }
}
