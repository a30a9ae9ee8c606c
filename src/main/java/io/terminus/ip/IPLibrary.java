/*
 * Loads an IPv4 range table, from a bundled resource or a file path, into two parallel arrays and
 * answers lookups by binary search. Each line's first field becomes a block start packed into a
 * long and its third field is kept as the info text. Lookups assume the lines are sorted by
 * ascending start.
 */
package io.terminus.ip;

import com.google.common.base.CharMatcher;
import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.base.Throwables;
import com.google.common.io.LineProcessor;
import com.google.common.io.Resources;
import com.google.common.net.InetAddresses;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 提供IP地址的通用属性
 */
public class IPLibrary {
    public static final Splitter splitter = Splitter.on(CharMatcher.WHITESPACE).omitEmptyStrings().trimResults().limit(3);

    private static final Logger log = LoggerFactory.getLogger(IPLibrary.class);

    private final String[] addresses; //ip的额外信息
    private final long[] startIps; //每段ip的起始地址,转换为long方便查找
    private final int count; //已加载的行数

    public IPLibrary() throws IOException {
        this(Resources.getResource("ip/ip.txt"));
    }

    public IPLibrary(String dict) throws IOException {
        this(new File(dict).toURI().toURL());
    }

    private IPLibrary(URL url) throws IOException {
        // Capacity is fixed, so the table may hold at most 439336 lines.
        this.addresses = new String[439336];
        this.startIps = new long[439336];

        try {
            this.count = Resources.readLines(url, Charsets.UTF_8, new LineProcessor<Integer>() {
                private int index = 0;

                @Override
                public boolean processLine(String line) throws IOException {
                    List<String> parts = splitter.splitToList(line);
                    // Every line needs at least three fields, or the get calls throw.
                    startIps[index] = ip2Long(parts.get(0));
                    addresses[index] = parts.get(2);
                    index++;
                    return true;
                }

                @Override
                public Integer getResult() {
                    // Becomes count, which bounds the search so unfilled zero slots are ignored.
                    return index;
                }
            });
        } catch (IOException e) {
            log.error("failed to load ip dict from {}, cause:{}", url, Throwables.getStackTraceAsString(e));
            // Rethrown after logging, so construction fails.
            throw e;
        }
    }


    public String[] ipInfo(String ip) {

        long ipLong = ip2Long(ip);

        int index = Arrays.binarySearch(this.startIps, 0, count, ipLong);

        if (index < 0) {
            //根据binarySearch的原理，可以计算出返回值，详见documentation of binarySearch
            //here we convert to the correct start ip index to local
            index = -(index + 1) - 1;  //local starIps count from 0
        }
        // Below the first block no block holds the ip: no info, both slots null.
        if (index < 0) {
            return new String[2];
        }

        List<String> info = splitter.splitToList(this.addresses[index]);

        // The info splits into up to three parts. With fewer than two, the unused slots stay null.
        return info.toArray(new String[2]);
    }


    private long ip2Long(String ip) {
        long result = 0;
        InetAddress inetAddress = InetAddresses.forString(ip);
        // Unparseable text or an IPv6 address throws IllegalArgumentException.
        Preconditions.checkArgument(inetAddress instanceof Inet4Address, "'%s' is not an IPv4 address", ip);

        for (byte b : inetAddress.getAddress()) {
            result = (result << 8) | (b & 0xFF);

        }
        return result;
    }

}
