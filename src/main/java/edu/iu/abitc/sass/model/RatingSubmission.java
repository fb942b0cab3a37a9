/*
 * Bundles app metadata with a list of Rating objects and converts them to and from text. toString
 * writes three metadata lines (version code, application id, version name) and then one
 * semicolon-separated line of fifteen fields per rating. read loads that layout from a file after
 * skipping to a dashed separator line; parse reads it from a string that starts directly with the
 * metadata. toCsvString writes a CSV with a header row and leaves out the subject id. main writes
 * three ratings to test.txt behind the separator and reads them back.
 */
package edu.iu.abitc.sass.model;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class RatingSubmission {

   /**
    * Marker that read seeks. The match uses startsWith, so a longer run of dashes also matches,
    * and everything above it in the file is ignored.
    */
   private static String DATA_SEPARATOR = "---------------------";
   
   Integer applicationVersionCode = null;
   String applicationId = null;
   String appVersion = null;
   /**
    * Starts as an empty list so parse can append to it directly; setRatings replaces the list
    * object.
    */
   List<Rating> ratings = new ArrayList<Rating>();
   
   /**
    * Field order per rating is: id, creation time, subject id, the eleven scores from mood to
    * anger, then comments; read and parse index by this order. Null fields print as the text null.
    * An empty comment leaves a trailing ";", which split drops, so both readers check the array
    * length before reading the comment.
    */
   public String toString()
   {
      String value = applicationVersionCode + "\n" + 
                     applicationId + "\n" +
                     appVersion + "\n";
      
      for(Rating rating : this.ratings) {
          value += rating.getRatingId() + ";" + rating.getCreationTime() + ";" + rating.getSubjectId() + ";"
                + rating.getMood() + ";" + rating.getMotivation() + ";" + rating.getMovement() + ";" + rating.getThinking() + ";" + rating.getSelfEsteem() + ";"
                + rating.getInterest() + ";" + rating.getAppetite() + ";" + rating.getAnxiety() + ";" + rating.getUncertainty() + ";" + rating.getFear() + ";" + rating.getAnger() + ";"
                + rating.getComments() + "\n";
      }
      return value;
   }
   
   /**
    * Writes one header row plus one row per rating, without the subject id. Comments go inside
    * double quotes with embedded quotes doubled, e.g. say "hi" becomes "say ""hi""". Unset scores
    * print as null, and the time is left unquoted.
    */
   public String toCsvString()
   {
      String value = "\"Rating ID\",\"Time\",\"Mood\",\"Motivation\",\"Movement\",\"Thinking\",\"Self-Esteem\",\"Interest\",\"Appetite\",\"Anxiety\",\"Uncertainty\",\"Fear\",\"Anger\",\"Comments\"\n";
      for(Rating rating : this.ratings) {
          // getComments must be non-null here, as it is after any setComments call.
          String comments = rating.getComments().replaceAll("\"", "\"\"");
          value += rating.getRatingId() + "," + rating.getCreationTime() + ","
                + rating.getMood() + "," + rating.getMotivation() + "," + rating.getMovement() + "," + rating.getThinking() + "," + rating.getSelfEsteem() + "," + rating.getInterest() + ","
                + rating.getAppetite() + "," + rating.getAnxiety() + "," + rating.getUncertainty() + "," + rating.getFear() + "," + rating.getAnger() + ",\"" + comments + "\"\n";
      }
      return value;
   }
   
   /**
    * Maps a missing score to -1 rather than null: a null argument, a blank field, or the literal
    * text null that toString writes for an unset score. Rating treats -1 as unanswered, so the
    * averages skip it. Any other non-integer text throws NumberFormatException.
    */
   private static Integer parseRating(String ratingString)
   {
      Integer rating = -1;
      if (ratingString != null)
      {
         String s = ratingString.trim();
         if (!s.equals("") && !s.equals("null"))
         {
            rating = Integer.parseInt(s);
         }
      }
      return rating;
   }
   
   /**
    * Reads the toString layout from a file: it skips lines up to the separator, reads three
    * metadata lines, then reads one rating per non-blank line. If the separator is missing, the
    * metadata reads hit end of file and Integer.parseInt(null) throws NumberFormatException.
    * Scores go through parseRating, so unset ones come back as -1.
    */
   public static RatingSubmission read(String fileName) throws IOException
   {
      RatingSubmission rs = new RatingSubmission();
      File file = new File(fileName);
      String line;
      BufferedReader reader = new BufferedReader(new FileReader(file));
      
      // Read until we find the ---------- line
      do {
         // The do-while also consumes the separator line itself, so the next readLine returns the
         // version code.
         line = reader.readLine();
      } while (line != null && !line.startsWith(DATA_SEPARATOR));
      
      // Read the report metadata
      String applicationVersionCode = reader.readLine();
      String applicationId = reader.readLine();
      String appVersion = reader.readLine();
      rs.setApplicationVersionCode(Integer.parseInt(applicationVersionCode));
      rs.setApplicationId(applicationId);
      rs.setAppVersion(appVersion);
      
      // Read the ratings
      List<Rating> ratings = new ArrayList<Rating>();
      while((line = reader.readLine()) != null){
      
         // Skip lines without data
         line = line.trim();
         if (!line.equals("")) {
            
            // Split the data by the ;
            String[] data = line.split(";");
            
            // Parse each field in order
            int i = 0;
            // A row needs at least fourteen fields before the comment. A shorter row throws
            // ArrayIndexOutOfBoundsException at one of these reads, and a non-numeric id throws
            // NumberFormatException.
            Long ratingId = Long.parseLong(data[i++]);
            String creationTime = data[i++];
            String subjectId = data[i++];
            Integer mood = parseRating(data[i++]);
            Integer motivation = parseRating(data[i++]);
            Integer movement = parseRating(data[i++]);
            Integer thinking = parseRating(data[i++]);
            Integer selfEsteem = parseRating(data[i++]);
            Integer interest = parseRating(data[i++]);
            Integer appetite = parseRating(data[i++]);
            Integer anxiety = parseRating(data[i++]);
            Integer uncertainty = parseRating(data[i++]);
            Integer fear = parseRating(data[i++]);
            Integer anger = parseRating(data[i++]);
            // split() drops a trailing empty comment field
            String comments = data.length > i ? data[i++] : "";
            
            // Create a rating and add it to the list
            Rating rating = new Rating();
            rating.setRatingId(ratingId);
            rating.setCreationTime(creationTime);
            rating.setSubjectId(subjectId);
            rating.setMood(mood);
            rating.setMotivation(motivation);
            rating.setMovement(movement);
            rating.setThinking(thinking);
            rating.setSelfEsteem(selfEsteem);
            rating.setInterest(interest);
            rating.setAppetite(appetite);
            rating.setAnxiety(anxiety);
            rating.setUncertainty(uncertainty);
            rating.setFear(fear);
            rating.setAnger(anger);
            // Passes through Rating.setComments, so the text is trimmed, collapsed and capped
            // again.
            rating.setComments(comments);
            ratings.add(rating);
         }
      }
      reader.close();
      
      rs.setRatings(ratings);
      return rs;
   }
   
   /**
    * Reads the toString layout from a string with no separator. The first three lines, by
    * position, are metadata, and every later line is a rating row. Scores go straight through
    * Integer.parseInt, so each must be an integer; the text null written for an unset score throws
    * NumberFormatException. Rows are appended to the list the new object already holds.
    */
   public static RatingSubmission parse(String value) throws IOException
   {
      RatingSubmission rs = new RatingSubmission();
      // split("\n") drops trailing empty strings, so a final newline adds no row. A blank line in
      // the middle still reaches the rating branch and fails at Long.parseLong.
      String[] lines = value.split("\n");
      int num = 0;
      for (String line : lines)
      {
         if (num == 0)
         {
            String version = line.trim();
            Integer versionNumber = Integer.parseInt(version);
            rs.setApplicationVersionCode(versionNumber);
         }
         else if (num == 1)
         {
            String applicationId = line.trim();
            rs.setApplicationId(applicationId);
         }
         else if (num == 2)
         {
            String appVersion = line.trim();
            rs.setAppVersion(appVersion);
         }
         else {
            Rating rating = new Rating();
            String[] values = line.split(";");
            
            String ratingIdString = values[0];
            Long ratingId = Long.parseLong(ratingIdString);
            rating.setRatingId(ratingId);
            
            String creationTime = values[1];
            rating.setCreationTime(creationTime);
            rating.setSubjectId(values[2]);
            rating.setMood(Integer.parseInt(values[3]));
            rating.setMotivation(Integer.parseInt(values[4]));
            rating.setMovement(Integer.parseInt(values[5]));
            rating.setThinking(Integer.parseInt(values[6]));
            rating.setSelfEsteem(Integer.parseInt(values[7]));
            rating.setInterest(Integer.parseInt(values[8]));
            rating.setAppetite(Integer.parseInt(values[9]));
            rating.setAnxiety(Integer.parseInt(values[10]));
            rating.setUncertainty(Integer.parseInt(values[11]));
            rating.setFear(Integer.parseInt(values[12]));
            rating.setAnger(Integer.parseInt(values[13]));
            
            // Fourteen fields means split dropped an empty comment. Setting "" keeps getComments
            // non-null, which toCsvString needs.
            if (values.length > 14)
            {
               rating.setComments(values[14]);
            }
            else
            {
               rating.setComments("");
            }
            
            rs.getRatings().add(rating);
         }
         num++;
      }
      return rs;
   }
   
   /**
    * Round-trip check: builds a submission with three ratings whose only scores are mood and
    * motivation. It writes the separator plus the toString output to test.txt in the working
    * directory, then reads the file back with read and prints it. Unset scores print as null in
    * the first output and -1 in the second, since parseRating maps them. Any exception prints its
    * stack trace and exits with status 1.
    */
   public static void main(String[] args)
   {
      System.out.println("INITIAL OUTPUT");
      System.out.println("==============");
      
      try {
         RatingSubmission ratingSubmission = new RatingSubmission();
         ratingSubmission.setApplicationId("TEST123");
         ratingSubmission.setApplicationVersionCode(1);
         ratingSubmission.setAppVersion("LAB");

         List<Rating> ratings = new ArrayList<Rating>();
         
         Rating rating = new Rating();
         rating.setRatingId(1L);
         rating.setCreationTime("2013-01-01 01:23:00");
         rating.setSubjectId("NC123");
         rating.setMood(10);
         rating.setMotivation(0);
         rating.setComments("This is a test of comments.");
         ratings.add(rating);

         Rating rating2 = new Rating();
         rating2.setRatingId(2L);
         rating2.setCreationTime("2013-01-01 02:23:00");
         rating2.setSubjectId("NC123");
         rating2.setMood(20);
         rating2.setMotivation(10);
         // setComments collapses the embedded newline to a space, so the written row stays on one
         // line and read can parse it back.
         rating2.setComments("This is another test of comments.\nA new line.");
         ratings.add(rating2);

         Rating rating3 = new Rating();
         rating3.setRatingId(3L);
         rating3.setCreationTime("2012-12-31 22:33:44");
         rating3.setSubjectId("NC412");
         rating3.setMood(70);
         rating3.setMotivation(90);
         rating3.setComments("Just a test...");
         ratings.add(rating3);

         ratingSubmission.setRatings(ratings);
         String initial = ratingSubmission.toString();
         System.out.println(initial);
         
         File file = new File("test.txt");
         PrintWriter writer = new PrintWriter(new FileWriter(file));
         writer.println(DATA_SEPARATOR);
         writer.print(initial);
         writer.close();
         
         System.out.println("PARSED OUTPUT");
         System.out.println("=============");
         ratingSubmission = RatingSubmission.read("test.txt");
         System.out.println(ratingSubmission.toString());
         
      } catch (Exception e) {
         e.printStackTrace();
         System.exit(1);
      }
   }
   
   public Integer getApplicationVersionCode() {
      return applicationVersionCode;
   }
   
   public void setApplicationVersionCode(Integer applicationVersionCode) {
      this.applicationVersionCode = applicationVersionCode;
   }
   
   public String getApplicationId() {
      return applicationId;
   }

   public void setApplicationId(String applicationId) {
      this.applicationId = applicationId;
   }
   
   public String getAppVersion() {
      return appVersion;
   }
   
   public void setAppVersion(String appVersion) {
      this.appVersion = appVersion;
   }
   
   public List<Rating> getRatings() {
      return ratings;
   }
   
   /**
    * Stores the given list object itself, so later changes to it show through getRatings.
    */
   public void setRatings(List<Rating> ratings) {
      this.ratings = ratings;
   }
}
