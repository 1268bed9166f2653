/*
 * Boots the Spring application with asynchronous method execution and scheduled tasks turned on.
 */
package com.dravovo.pake;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

@EnableAsync
@SpringBootApplication(exclude= {DataSourceAutoConfiguration.class})
@EnableScheduling
public class PaKeApplication {

    public static void main(String[] args) {
        SpringApplication.run(PaKeApplication.class, args);
    }

}
