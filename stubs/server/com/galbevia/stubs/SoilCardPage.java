/*
 * Part of the backend replacement (see ReplacementServer): the soil card page app_card.jsp. It
 * computes a fertilizer recommendation by the nutrient balance method from the query's soil test
 * values, crop and target yield, and the crop's uptake in data.json, into the app's SoilCard.
 */
package com.galbevia.stubs;

import com.galbevia.tools.models.plants.RankEnum;
import com.galbevia.tools.models.plants.Recipe;
import com.galbevia.tools.models.plants.SoilCard;
import com.galbevia.tools.models.plants.SoilStage;
import com.galbevia.tools.networks.GsonUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class SoilCardPage {
    private static final String[] NUTRIENTS = {"纯氮(N)", "磷(P₂O₅)", "钾(K₂O)"};
    // Soil test value (mg/kg) to nutrient supply per mu: 0.15 × conversion to oxide × availability.
    private static final double[] SUPPLY = {0.15 * 0.6, 0.15 * 2.29 * 0.5, 0.15 * 1.2 * 0.5};
    // Share of the fertilizer nutrient that the crop takes up.
    private static final double[] USE = {0.35, 0.20, 0.45};
    // Rank bounds (mg/kg) from lowest to highest for N, P and K.
    private static final double[][] RANKS = {{60, 90, 120, 150}, {5, 10, 20, 40}, {30, 50, 100, 150}};

    static String render(JsonObject data, Map<String, String> query) {
        JsonObject crop = data.getAsJsonObject("crops").getAsJsonObject(query.get("crop"));
        double[] soil = {number(query.get("N")), number(query.get("P")), number(query.get("K"))};
        double target = number(query.get("targetProduct"));
        if (crop == null || Double.isNaN(target) || Double.isNaN(soil[0] + soil[1] + soil[2])) {
            return page("施肥卡", "<p>缺少作物、目标产量或土壤养分，无法推荐施肥。</p>");
        }
        SoilCard card = new SoilCard(0, query.get("SMC"), query.get("XMC"), query.get("ZMC"), query.get("CMC"),
                soil[0], soil[1], soil[2], number(query.get("PH")), number(query.get("OM")));
        card.setCropName(GsonUtil.getNameToPlantEnum(query.get("crop")));
        card.setTargetProduct(query.get("targetProduct"));
        card.setNRank(rank(soil[0], RANKS[0]));
        card.setPRank(rank(soil[1], RANKS[1]));
        card.setKRank(rank(soil[2], RANKS[2]));

        JsonArray uptake = crop.getAsJsonArray("uptake");
        double[] amount = new double[3];
        for (int i = 0; i < 3; i++) {
            double need = target / 100 * uptake.get(i).getAsDouble();
            amount[i] = Math.max(0, Math.round((need - soil[i] * SUPPLY[i]) / USE[i] * 10) / 10.0);
        }
        Recipe recipe = new Recipe("推荐施肥方案（公斤/亩）");
        List<SoilStage> stages = new ArrayList<SoilStage>();
        stages.add(new SoilStage("基肥", usage(amount, new double[]{0.4, 1.0, 0.5}), "播种或移栽前", "撒施后翻耕入土"));
        stages.add(new SoilStage("追肥", usage(amount, new double[]{0.6, 0, 0.5}), "生长旺盛期", "开沟施后覆土"));
        recipe.setSoilStageList(stages);
        card.addRecipe(recipe);
        double ph = number(query.get("PH"));
        card.setmSuggestion(ph < 5.5 ? "土壤偏酸，每亩撒施石灰50公斤，配合有机肥。"
                : ph > 7.5 ? "土壤偏碱，宜多施有机肥和生理酸性肥料。" : "土壤酸碱度适宜。");

        StringBuilder body = new StringBuilder();
        body.append("<p>").append(query.get("SMC")).append(query.get("XMC")).append(query.get("ZMC")).append(query.get("CMC"))
                .append("　作物：").append(card.getCropName()).append("　目标产量：").append(card.getTargetProduct()).append("公斤/亩</p>");
        body.append("<p>碱解氮 ").append(soil[0]).append(" mg/kg，").append(card.getNRank())
                .append("；有效磷 ").append(soil[1]).append(" mg/kg，").append(card.getPRank())
                .append("；速效钾 ").append(soil[2]).append(" mg/kg，").append(card.getKRank()).append("</p>");
        body.append("<h4>").append(recipe.getRecipeName()).append("</h4><table border=\"1\">");
        body.append("<tr><th>养分</th>");
        for (String nutrient : NUTRIENTS) {
            body.append("<th>").append(nutrient).append("</th>");
        }
        body.append("</tr><tr><td>合计</td><td id=\"N\">").append(amount[0]).append("</td><td id=\"P\">").append(amount[1])
                .append("</td><td id=\"K\">").append(amount[2]).append("</td></tr></table><ul>");
        for (Recipe r : card.getmRecipeList()) {
            for (SoilStage stage : r.getSoilStageList()) {
                body.append("<li>").append(stage.getSoilStage()).append("（").append(stage.getSoilTimeRemark()).append("）：")
                        .append(stage.getSoilUsage()).append("，").append(stage.getSoilMethod()).append("</li>");
            }
        }
        body.append("</ul><p>").append(card.getmSuggestion()).append("</p>");
        return page("施肥卡", body.toString());
    }

    private static String usage(double[] amount, double[] share) {
        StringBuilder usage = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            if (share[i] > 0) {
                usage.append(usage.length() == 0 ? "" : "，").append(NUTRIENTS[i]).append(" ")
                        .append(Math.round(amount[i] * share[i] * 10) / 10.0);
            }
        }
        return usage.toString();
    }

    private static RankEnum rank(double value, double[] bounds) {
        RankEnum[] ranks = {RankEnum.Lowest, RankEnum.Low, RankEnum.Medium, RankEnum.High, RankEnum.Highest};
        int i = 0;
        while (i < bounds.length && value >= bounds[i]) {
            i++;
        }
        return ranks[i];
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    private static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>"
                + body + "</body></html>";
    }
}
