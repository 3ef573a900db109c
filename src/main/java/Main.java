/*
 * Reads standard input, sets up the schools, loads every command, then runs them.
 */
import java.util.Scanner;

public class Main {
    public static void main(String[] args) {
        Schools schools = new Schools(new Scanner(System.in));
        schools.initSchools();
        schools.getAllCommands();
        schools.solve();
    }
}
