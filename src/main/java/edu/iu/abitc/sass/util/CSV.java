package edu.iu.abitc.sass.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Class for reading and writing data as Excel-compatible CSV files.
 * 
 * Columns are referred to by their column titles (the values of the first
 * row), such as "Time", "Comments" etc.
 */

public class CSV {
	// the text values extracted from the .csv file.
	// the rows and columns are 0-based; row 0 holds the column titles.
	private List<List<String>> values = new ArrayList<List<String>>();

	/**
	 * Return the number of rows.
	 * 
	 * @return
	 */
	public int getNumberOfRows() {
		return values.size();
	}

	/**
	 * Return the maximum number of columns for any row of this spreadsheet.
	 * 
	 * @return
	 */
	public int getNumbeOfColumns() {
		// Rows can differ in width after read or deleteColumn, so the widest row sets the column
		// count. An empty sheet gives 0.
		int cols = 0;
		for (List<String> row : values) {
			cols = Math.max(cols, row.size());
		}
		return cols;
	}

	/**
	 * Return the value at the specified row and column. If the row or column
	 * don't exist, or if their value is null, we return the empty string.
	 * 
	 * @param rowIndex
	 *            The zero-based row index; the header row (0) is excluded.
	 * @param headerName
	 *            The column title, such as "Time" etc.
	 * @return
	 */
	public String getValue(int rowIndex, String headerName) {
		String value = null;
		Integer columnIndex = getColumnIndexForHeader(headerName);
		if (columnIndex != null && columnIndex.intValue() >= 0) {
			// Row 0 is the header and is never returned here. A row or column that is out of range
			// yields "" rather than an exception.
			if (rowIndex > 0 && rowIndex < values.size() && columnIndex < values.get(rowIndex).size()) {
				value = values.get(rowIndex).get(columnIndex);
			}
		}
		if (value == null) {
			value = "";
		}
		return value.trim();
	}

	/**
	 * Return the entire row as a list.
	 * 
	 * @param rowNum
	 *            The one-based row number.
	 * @return
	 */
	public List<String> getRow(int rowNum) {
		// rowNum is one-based, so 1 returns the header row. A rowNum of 0 becomes index -1, and
		// the list throws IndexOutOfBoundsException.
		return values.get(getRowIndex(rowNum));
	}

	public List<String> getColumnWithHeader(String headerName) throws CSVException {
		List<String> column = new ArrayList<String>();
		Integer columnIndex = getColumnIndexForHeader(headerName);
		if (columnIndex == null || columnIndex.intValue() < 0) {
			throw new CSVException("Column \"" + headerName + "\" could not be found.");
		}
		// The header title is element 0 of the result. Every row must reach this column index, as
		// it does after normalizeColumns.
		for (List<String> row : values) {
			String value = row.get(columnIndex);
			column.add(value);
		}
		return column;
	}

	/**
	 * Append a column to the end of this spreadsheet. If the column size is
	 * greater than the current number of rows in the spreadsheeet - then add
	 * new rows as required.
	 * 
	 * If a non-empty header name is given, it is placed in the first row
	 * instead of the column's first value.
	 * 
	 * @param column
	 *            Containing the data.
	 * @param newHeaderName
	 *            The column's new text header, eg: "Mood".
	 */
	public void appendColumn(List<String> column, String newHeaderName) {
		// Normalizing first makes every existing row the same width, so the new column lands at
		// the same index in every row.
		normalizeColumns();
		int numberOfColumns = getNumbeOfColumns();
		int numberOfRows = getNumberOfRows();
		// ensure that we have enough rows to match the new column.
		if (numberOfRows < column.size()) {
			// Adds column.size() - numberOfRows rows. For example, 3 rows and a 5-value column add
			// 2 rows, each holding numberOfColumns empty strings.
			for (int i = 0; i < column.size() - numberOfRows; i++) {
				List<String> row = new ArrayList<String>();
				for (int c = 0; c < numberOfColumns; c++) {
					row.add("");
				}
				values.add(row);
			}
		}
		// append the new column.
		int rowIndex = 0;
		for (List<String> row : values) {
			// A non-blank header replaces column.get(0), which is then dropped. A null or blank
			// header leaves the column's own first value as the title.
			if (rowIndex == 0 && newHeaderName != null && !newHeaderName.trim().equals("")) {
				row.add(newHeaderName.trim());
			} else {
				if (rowIndex < column.size()) {
					row.add(column.get(rowIndex));
				} else {
					// Rows past the end of the column get "" so every row keeps the same width.
					row.add("");
				}
			}
			rowIndex++;
		}
	}

	/**
	 * Append a column of identical values to this spreadsheet.
	 * 
	 * @param value
	 * @param headerName
	 */
	public void appendColumn(String value, String headerName) {
		// At least 2 rows are built, so an empty sheet still ends up with a header row and one row
		// holding value.
		int numberOfRows = Math.max(getNumberOfRows(), 2);
		List<String> column = new ArrayList<String>();
		// Slot 0 is the title, so the repeated values fill rows 1 onward, in line with the header
		// row.
		column.add(headerName);
		for (int i = 1; i < numberOfRows; i++) {
			column.add(value);
		}
		appendColumn(column, headerName);
	}

	/**
	 * Set the text value at the specifed row and column.
	 * 
	 * @param rowIndex
	 *            Zero-based.
	 * @param columnHeaderName
	 * @param value
	 */
	public void set(int rowIndex, String columnHeaderName, String value) {
		// The header must exist. An unknown header gives null, and unboxing null into int throws
		// NullPointerException.
		int columnIndex = getColumnIndexForHeader(columnHeaderName);
		values.get(rowIndex).set(columnIndex, value);
	}

	/**
	 * Delete the column with the specified index. Each row may have a different
	 * number of columns and it is perfectly permissible to delete a column
	 * index that is not present for a row. Neither is this considered an error
	 * and is simply ignored.
	 * 
	 * @param columnIndex
	 *            The zero-based column index. Throws no exception if that
	 *            column index is not present in a row.
	 */
	public void deleteColumn(int columnIndex) {
		for (List<String> row : values) {
			// Rows too short to hold the index are left untouched instead of throwing.
			if (row.size() > columnIndex) {
				row.remove(columnIndex);
			}
		}
	}

	/**
	 * Delete the column with the specified header name.
	 * 
	 * @param columnHeaderName
	 * @throws CSVException
	 *             If the column header name could not be found.
	 */
	public void deleteColumnWithHeader(String columnHeaderName) throws CSVException {
		Integer columnIndex = getColumnIndexForHeader(columnHeaderName);
		// getColumnIndexForHeader never returns a negative index, so checking for null is enough.
		if (columnIndex == null) {
			throw new CSVException("Column \"" + columnHeaderName + "\" could not be found.");
		}
		deleteColumn(columnIndex);
	}

	/**
	 * Add an empty row to this spreadsheet in the last position with as many
	 * columns as the maximum number of columns for any row of this spreadsheet.
	 */
	public void addRow() {
		List<String> row = new ArrayList<String>();
		// The new row is only added after it is filled, so the width counts existing rows only.
		for (int i = 0; i < getNumbeOfColumns(); i++) {
			row.add("");
		}
		this.values.add(row);
	}

	/**
	 * Delete the row with the specified index.
	 * 
	 * @param rowIndex
	 *            The zero-based row index.
	 */
	public void deleteRow(int rowIndex) {
		// This is List.remove(int), so 0 removes the header row itself.
		values.remove(rowIndex);
	}

	/**
	 * Read rows and columns from a CSV (comma-separated value) formatted file
	 * that Excel (and other spreadsheets) generate for person-legible
	 * text-based spreadsheet values.
	 * 
	 * @param fileName
	 * @return the number of lines read.
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public int read(String fileName) throws FileNotFoundException, IOException {
		// Decoded as UTF-8, the charset write emits.
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"));
		// Any previous content is replaced. An empty file leaves the sheet with no rows.
		this.values = new ArrayList<List<String>>();
		String line;
		int lineCount = 0;
		while ((line = reader.readLine()) != null) {
			List<String> row = new ArrayList<String>();
			lineCount++;
			// START begins a field, VALUE reads an unquoted field up to a comma, and QUOTE reads a
			// quoted field.
			String mode = "START"; // START, VALUE, QUOTE
			String value = "";
			for (int i = 0; i < line.length(); i++) {
				char ch = line.charAt(i);
				if (mode.equals("START")) {
					value = "";
					if (ch == '"') {
						mode = "QUOTE";
						// Quoted fields are stored raw, quotes included, so write reproduces them
						// unchanged. For example, "a,b" stays one field with its quotes.
						value += ch;
					} else if (ch == ',') {
						// A comma at START closes an empty field, so a,,b reads as a, "" and b.
						row.add(value);
						mode = "START";
					} else {
						mode = "VALUE";
						value += ch;
						if (i == (line.length() - 1)) {
							// a one-character value at the end of the line.
							row.add(value);
							mode = "START";
						}
					}
				} else if (mode.equals("QUOTE")) {
					value += ch;
					if (ch == '"') {
						// A quote closes the field only when it is followed by a comma or the end
						// of the line.
						if (i == (line.length() - 1) || line.charAt(i + 1) == ',') {
							// we have reached the end of a quoted value.
							row.add(value);
							mode = "START";
							if (i < (line.length() - 1)) {
								// the next expected character is a comma
								// if this is the case - skip it.
								if (line.charAt(i + 1) == ',') {
									// The separating comma is consumed here. Otherwise START would
									// see it and add a spurious empty field.
									i++;
								}
							}
						} else if (line.charAt(i + 1) == '"') {
							// A doubled quote is kept as both characters. For example, "x""y" is
							// stored verbatim.
							value += line.charAt(i + 1);
							i++;
						} else {
							reader.close();
							throw new IOException("Line " + lineCount + ": double-quote not followed by comma or double-quote");
						}
					}
				} else if (mode.equals("VALUE")) {
					if (ch == ',') {
						row.add(value);
						mode = "START";
					} else if (i == (line.length() - 1)) {
						value += ch;
						row.add(value);
						mode = "START";
					} else {
						value += ch;
					}
				}
				// A trailing comma adds a final empty field, so a,b, reads as a, b and "". This
				// also covers the comma the quote branch just skipped, because i already points at
				// it. A comma inside a quoted field that goes on with the next line is part of it.
				if (!mode.equals("QUOTE") && i == (line.length() - 1) && line.charAt(i) == ',') {
					row.add("");
				}
				if ((i == line.length()) && i >= 1 && line.charAt(i - 1) == ',') {
					row.add("");
				}
				// A quoted field still open at the end of the line holds a line break, so it goes on
				// with the next line.
				String nextLine;
				while (mode.equals("QUOTE") && i == (line.length() - 1) && (nextLine = reader.readLine()) != null) {
					lineCount++;
					value += "\n";
					line = nextLine;
					i = -1;
				}
				// End of "for(int i=0...)" statement.
			}
			// An empty line yields a row with no fields. A quoted field left open at the end of the
			// file keeps what was read of it.
			if (mode.equals("QUOTE")) {
				row.add(value);
			}
			values.add(row);
			// End of "while(...)" statement.
		}
		reader.close();
		// The count is of physical lines, so it exceeds the rows read when a quoted value spans
		// lines.
		return lineCount;
	}

	/**
	 * Write the values to the specified CSV file.
	 * 
	 * @param fileName
	 *            The new or existing CSV file.
	 * @throws CSVException
	 */
	public void write(String fileName) throws CSVException {
		try {
			// Values are written verbatim with no quoting added. A value containing a comma must
			// already be quoted, as quoteColumn does, to read back as one field.
			PrintWriter writer = new PrintWriter(new File(fileName), "UTF-8");
			boolean isFirst;
			for (List<String> row : values) {
				isFirst = true;
				for (String value : row) {
					if (isFirst) {
						isFirst = false;
					} else {
						writer.write(",");
					}
					writer.write(value);
				}
				// Rows end with the platform line separator.
				writer.println();
			}
			writer.close();
			// PrintWriter reports write failures, such as a full disk, only through checkError.
			if (writer.checkError()) {
				throw new IOException("write failed");
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			// Any failure while opening or writing is rethrown as CSVException.
			throw new CSVException("Unable to write CSV file \"" + fileName + "\": " + exception.getMessage());
		}
	}

	/**
	 * Return the column index for the specified header (first row of any
	 * column).
	 * 
	 * @param headerName
	 * @return Return null if the specified header name is not found. Otherwise
	 *         return the zero-based column index.
	 */
	public Integer getColumnIndexForHeader(String headerName) {
		Integer index = null;
		if (values != null && values.size() > 0 && headerName != null) {
			List<String> row = values.get(0);
			// This is an exact, case-sensitive match against row 0. Duplicate titles resolve to
			// the first one, and read does not trim titles.
			index = row.indexOf(headerName);
			if (index < 0)
				index = null;
		}
		return index;
	}

	/**
	 * Remove leading and trailing quotes from the value (if any).
	 * 
	 * @param value
	 * @return
	 */
	private String removeQuotes(String value) {
		// Values shorter than 2 characters are returned unchanged. Each end is stripped of one
		// quote independently, so "abc without a closing quote becomes abc.
		if (value != null && value.length() >= 2) {
			if (value.charAt(0) == '"') {
				value = value.substring(1);
			}
			if (value.charAt(value.length() - 1) == '"') {
				value = value.substring(0, value.length() - 1);
			}
		}
		return value;
	}

	/**
	 * Append the contents of one column to another. Values are always enclosed
	 * in double-quotes.
	 * 
	 * @param valueColumnHeaderName
	 *            The header name of the source column.
	 * @param destinationColumnHeaderName
	 *            The destination column. The value in this column will be saved
	 *            as a double-qouted text value.
	 * @throws CSVException
	 */
	public void appendColumnToColumn(String valueColumnHeaderName, String destinationColumnHeaderName)
			throws CSVException {
		Integer valueIndex = getColumnIndexForHeader(valueColumnHeaderName);
		Integer destIndex = getColumnIndexForHeader(destinationColumnHeaderName);
		if (valueIndex == null || valueIndex < 0) {
			throw new CSVException("The value column header name \"" + valueColumnHeaderName + "\"could not be found.");
		}
		if (destIndex == null || destIndex < 0) {
			throw new CSVException("The destination coulumn header name could not be found.");
		}
		normalizeColumns(); // rows read from a file may be too short to reach the column.
		int rowNum = 0;
		for (List<String> row : values) {
			if (rowNum > 0) {
				String value = removeQuotes(row.get(valueIndex));
				String destValue = removeQuotes(row.get(destIndex));
				// Both sides are unquoted before joining, so repeated appends do not nest quotes.
				// For example, "ab" plus c becomes "abc". Each row must reach both columns.
				row.set(destIndex, "\"" + destValue + value + "\"");
			}
			rowNum++;
		}
	}

	public void appendValueToColumn(String value, String destinationColumnHeaderName) throws CSVException {
		Integer destIndex = getColumnIndexForHeader(destinationColumnHeaderName);
		if (destIndex == null || destIndex < 0) {
			throw new CSVException("The destination coulumn header name could not be found.");
		}
		normalizeColumns(); // rows read from a file may be too short to reach the column.
		int rowNum = 0;
		for (List<String> row : values) {
			if (rowNum > 0) {
				String destValue = removeQuotes(row.get(destIndex));
				// The destination is unquoted before appending, so for example "ab" plus c becomes
				// "abc".
				row.set(destIndex, "\"" + destValue + value + "\"");
			}
			rowNum++;
		}
	}

	/**
	 * Enclose all values (except the header) of the specified column in
	 * double-quotes.
	 * 
	 * @param columnHeaderName
	 * @throws CSVException
	 *             If the column header name could not be found.
	 */
	public void quoteColumn(String columnHeaderName) throws CSVException {
		Integer index = getColumnIndexForHeader(columnHeaderName);
		if (index == null || index < 0) {
			throw new CSVException("The coulumn header name \"" + columnHeaderName + "\"could not be found.");
		}
		normalizeColumns(); // rows read from a file may be too short to reach the column.
		int rowNum = 0;
		for (List<String> row : values) {
			if (rowNum > 0) {
				String value = row.get(index);
				// Existing quotes are not stripped, so quoting twice wraps the value again as
				// ""x"".
				row.set(index, "\"" + value + "\"");
			}
			rowNum++;
		}
	}

	/**
	 * Return true if the specified header name is in the first row of this
	 * CSV.
	 * 
	 * @param headerName
	 * @return
	 */
	public boolean headerColumnExists(String headerName) {
		boolean exists = false;
		if (values.size() > 0) {
			List<String> row = values.get(0);
			if (row.contains(headerName)) {
				exists = true;
			}
		}
		return exists;
	}

	/**
	 * Append the specified header name to THIS csv if (and only if) it is not
	 * already present in row # 1.
	 * 
	 * @param headerName
	 */
	public void appendHeaderColumnIfNotExists(String headerName) {
		if (!headerColumnExists(headerName)) {
			// Normalizing first puts the header and its "" fillers at the same index in every row.
			normalizeColumns(); // guarantee that each row has the same
								// # of cols.
			if (values.size() == 0) {
				// An empty sheet gets a single row that holds only the header.
				List<String> row = new ArrayList<>();
				row.add(headerName);
				values.add(row);
			} else {
				// we have at least one row.
				int rowNum = 0;
				for (List<String> row : values) {
					if (rowNum == 0) {
						row.add(headerName);
					} else {
						row.add("");
					}
					rowNum++;
				}
			}
		}
	}

	public void normalizeColumns() {
		int maxColumns = getNumbeOfColumns();
		for (List<String> row : values) {
			// Rows are only padded with "", never truncated.
			while (row.size() < maxColumns) {
				row.add("");
			}
		}
	}

	/**
	 * Return true if all rows in this spreadsheet have the same number of
	 * columns. Return false otherwise. Guaranteed to run in O(N) time.
	 * 
	 * @return
	 */
	public boolean hasNormalizedColumns() {
		// An empty sheet counts as normalized.
		int maxColumns = getNumbeOfColumns();
		boolean normalized = true;
		for (List<String> row : values) {
			if (row.size() != maxColumns) {
				normalized = false;
				break;
			}
		}
		return normalized;
	}

	/**
	 * Return the row index (zero-based) of the specified one-based row number.
	 * 
	 * @param rowNum
	 *            The one-based row number.
	 * @return
	 */
	private int getRowIndex(int rowNum) {
		return (rowNum - 1);
	}

	/**
	 * Return the column index for the specified column letter. Thus:
	 * getColumnIndex("A") will return 0.
	 * 
	 * @param columnName
	 *            A simple column label: "A", "B", ..., "Z", "AA", ... etc.
	 * @return a 0-based column index.
	 */
	private int getColumnIndex(String columnName) {
		String s = columnName.trim().toLowerCase();
		int index = 0;
		for (int i = 0; i < s.length(); i++) {
			index *= 26;
			// The letters work as base 26 with digits 1 to 26. For example, "AB" gives 1*26+2 =
			// 28, and 28 - 1 = 27. Only letters A to Z give meaningful results.
			index += (s.charAt(i) - 'a' + 1);
		}
		index -= 1;
		return index;
	}

	static public void main(String[] args) {
		CSV csv = new CSV();
		try {
			csv.read("test-data/NIH_geocoder.csv");
			csv.write("test-data/NIH_test.csv");
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// These lines print 0, 2, 26 and 27.
		System.out.println("A: " + csv.getColumnIndex("A"));
		System.out.println("C: " + csv.getColumnIndex("C"));
		System.out.println("AA: " + csv.getColumnIndex("AA"));
		System.out.println("AB: " + csv.getColumnIndex("AB"));
	}

	/**
	 * Return the row indexes (1-based) for which the value in the specified
	 * column is equal to the specified value. If the column name could not be
	 * found, simply return an empty list (a list with zero elements).
	 * 
	 * Header values are skipped.
	 * 
	 * @param columnName
	 *            The column title, such as "Time" etc.
	 * @param value
	 * @return
	 */
	public List<Integer> getRowIndexesForColumnValue(String columnName, String value) {
		List<Integer> rows = new ArrayList<Integer>();
		// Both sides are trimmed and unquoted once, so "x" matches x. An unknown column reads
		// as "" for every row, so only a blank value can match there.
		String searchValue = value.trim();
		searchValue = removeQuotes(searchValue);
		// Starting at 1 skips the header. The numbers returned are the same indexes getValue
		// takes, with the header as 0.
		for (int i = 1; i < this.getNumberOfRows(); i++) {
			String csvValue = getValue(i, columnName);
			csvValue = csvValue.trim();
			csvValue = removeQuotes(csvValue);
			if (csvValue.equals(searchValue)) {
				rows.add(i);
			}
		}
		return rows;
	}
}
