/**
 * Parses one space-separated command line into date, student id, school, operation and book
 * fields, exposing each through a getter.
 */
public class Command {
    private final String id;
    private final String op;
    private final int bookType;
    private final String serial;
    private final int day;
    private final int month;
    private final String schoolName;

    public Command(final String com) {
        String[] segment = com.split(" ");
        String date = segment[0];
        // In a date token shaped like [yyyy-MM-dd], indices 6–7 hold the month and 9–10 the day.
        this.month = Integer.parseInt(date.substring(6, 8));
        this.day = Integer.parseInt(date.substring(9, 11));
        this.id = segment[1];
        // The school is the id's text before its first hyphen.
        this.schoolName = this.id.split("-")[0];
        this.op = segment[2];
        char typeLetter = segment[3].charAt(0);
        // A maps to 0, B to 1 and any other letter to 2; the serial follows the two-character
        // prefix, so B-0001 gives type 1, serial 0001.
        if (typeLetter == 'A') {
            this.bookType = 0;
        } else if (typeLetter == 'B') {
            this.bookType = 1;
        } else {
            this.bookType = 2;
        }
        this.serial = segment[3].substring(2);
    }

    public String getId() {
        return id;
    }

    public String getOp() {
        return op;
    }

    public int getBookType() {
        return bookType;
    }

    public String getSerial() {
        return serial;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public String getSchoolName() {
        return schoolName;
    }
}
