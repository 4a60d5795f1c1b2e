/*
 * Groups package-private constants: three integer report types (2, 3, 4) and five string status
 * codes, each named after its own value.
 */
package com.quavivik.bisdk.events;

public class ReportConstants
{
    interface ReportType
    {
        public int TYPE_2 = 2;
        
        public int TYPE_3 = 3;
        
        public int TYPE_4 = 4;
    }
    
    interface StatusCodes
    {
        public String CODE_1100 = "1100";
        
        public String CODE_2500 = "2500";
        
        public String CODE_3000 = "3000";
        
        public String CODE_6000 = "6000";
        
        public String CODE_9000 = "9000";
    }
}
