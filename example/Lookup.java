/*
 * Prints the info array for the address given as the first argument, using the optional dictionary
 * path given second or else the default dictionary.
 */
import io.terminus.ip.IPLibrary;

import java.util.Arrays;

/**
 * 查询IP地址的信息: Lookup ip [dict]
 */
public class Lookup {
    public static void main(String[] args) throws Exception {
        IPLibrary library = args.length > 1 ? new IPLibrary(args[1]) : new IPLibrary();
        System.out.println(Arrays.toString(library.ipInfo(args[0])));
    }
}
