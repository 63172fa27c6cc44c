/*
 * Plain holder with public mutable fields; the defaults of 0 and "" mean unset values read as
 * empty rather than null.
 */
package com.synedex.online.model;

public class insuranceCompanyInfo {
   public int totalMyCom = 0;
   public int totalNorCom = 0;
   
   public String insuranceAgentName = "";
   public String insuranceID = "";
   public String insuranceCode = "";
   public String insuranceAgentTele = "";
   public String insuranceAgentPrompt = "";
   public int companyStarLevel = 0;
   public String companyLogo = "";
}
