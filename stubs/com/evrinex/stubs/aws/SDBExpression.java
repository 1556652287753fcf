/*
 * Part of the SimpleDB stand-in (see AwsServer and SimpleDBStore): parses and runs the two
 * expression languages of SimpleDB on the items of a domain.
 * - Query: "['a' = '1' and 'a' < '5'] intersection not ['b' starts-with 'x'] union [...] sort 'a' desc",
 *   comparisons =, !=, <, >, <=, >=, starts-with, does-not-start-with; a bracket holds when one
 *   value of its attribute satisfies it.
 * - Select: "select * | count(*) | itemName() | a, b from domain [where ...] [order by a [asc|desc]]
 *   [limit n]", conditions =, !=, <, >, <=, >=, like, not like, between, in, is [not] null,
 *   every(a), itemName(), not, and, or, intersection, parentheses; a condition on an attribute
 *   holds when one of its values satisfies it (every(a): all of them).
 * Values compare as strings, as on SimpleDB. Items come in name order unless sorted.
 */
package com.evrinex.stubs.aws;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

final class SDBExpression {

    /** A test on one item. */
    interface Condition {
        boolean matches(String itemName, Map<String, List<String>> attributes);
    }

    /** A test on one attribute value. */
    private interface ValueTest {
        boolean test(String value);
    }

    /** An attribute test of a query bracket. */
    private static final class Comparison {
        final String attribute;
        final ValueTest test;

        Comparison(String attribute, ValueTest test) {
            this.attribute = attribute;
            this.test = test;
        }
    }

    private static final class Token {
        /** 'w' word, 'n' `quoted name`, 's' 'quoted value', 'p' punctuation. */
        final char kind;
        final String text;

        Token(char kind, String text) {
            this.kind = kind;
            this.text = text;
        }
    }

    /** Stands for itemName() where an attribute name is expected. */
    private static final String ITEM_NAME = "\u0000itemName()";

    private static final Condition ALL = new Condition() {
        public boolean matches(String itemName, Map<String, List<String>> attributes) {
            return true;
        }
    };

    private final String text;
    private final List<Token> tokens;
    private int position;

    private String domain;
    private List<String> output;
    private boolean count;
    private Condition condition = ALL;
    private String sortAttribute;
    private boolean descending;
    private int limit = -1;

    private SDBExpression(String text) throws AwsFault {
        this.text = text == null ? "" : text;
        this.tokens = tokenize(this.text);
    }

    /** Domain named after "from" (select only). */
    String getDomain() {
        return domain;
    }

    /** Attribute names to answer, null for all (select only). */
    List<String> getOutput() {
        return output;
    }

    boolean isCount() {
        return count;
    }

    /** The limit given, or -1. */
    int getLimit() {
        return limit;
    }

    /** Names of the matching items, sorted as asked (else in the order given). */
    List<String> apply(final Map<String, Map<String, List<String>>> items) {
        List<String> names = new ArrayList<String>();
        for (Map.Entry<String, Map<String, List<String>>> item : items.entrySet()) {
            if (condition.matches(item.getKey(), item.getValue())) {
                names.add(item.getKey());
            }
        }
        if (sortAttribute != null) {
            Collections.sort(names, new Comparator<String>() {
                public int compare(String first, String second) {
                    List<String> firstValues = values(first, items.get(first), sortAttribute);
                    List<String> secondValues = values(second, items.get(second), sortAttribute);
                    if (firstValues.isEmpty() || secondValues.isEmpty()) {
                        // items without the attribute go last
                        return (firstValues.isEmpty() ? 1 : 0) - (secondValues.isEmpty() ? 1 : 0);
                    }
                    int order = firstValues.get(0).compareTo(secondValues.get(0));
                    return descending ? -order : order;
                }
            });
        }
        return names;
    }

    /** Parses a select expression. */
    static SDBExpression parseSelect(String text) throws AwsFault {
        SDBExpression select = new SDBExpression(text);
        select.expectWord("select");
        if (select.acceptWord("count")) {
            select.expect("(");
            select.expect("*");
            select.expect(")");
            select.count = true;
        } else if (!select.accept("*")) {
            select.output = new ArrayList<String>();
            do {
                select.output.add(select.attributeName());
            } while (select.accept(","));
        }
        select.expectWord("from");
        select.domain = select.name();
        if (select.acceptWord("where")) {
            select.condition = select.orCondition();
        }
        if (select.acceptWord("order")) {
            select.expectWord("by");
            select.sortAttribute = select.attributeName();
            select.descending = select.acceptWord("desc");
            if (!select.descending) {
                select.acceptWord("asc");
            }
        }
        if (select.acceptWord("limit")) {
            String number = select.next('w').text;
            try {
                select.limit = Integer.parseInt(number);
            } catch (NumberFormatException e) {
                throw select.error("a number after limit");
            }
        }
        select.expectEnd();
        return select;
    }

    /** Parses a query expression; null or empty matches every item. */
    static SDBExpression parseQuery(String text) throws AwsFault {
        SDBExpression query = new SDBExpression(text);
        if (query.atEnd()) {
            return query;
        }
        Condition result = query.querySet();
        while (true) {
            if (query.acceptWord("intersection")) {
                result = and(result, query.querySet());
            } else if (query.acceptWord("union")) {
                result = or(result, query.querySet());
            } else {
                break;
            }
        }
        query.condition = result;
        if (query.acceptWord("sort")) {
            query.sortAttribute = query.next('s').text;
            query.descending = query.acceptWord("desc");
            if (!query.descending) {
                query.acceptWord("asc");
            }
        }
        query.expectEnd();
        return query;
    }

    /******************************* query language ************************************/

    private Condition querySet() throws AwsFault {
        if (acceptWord("not")) {
            return not(querySet());
        }
        expect("[");
        final List<List<Comparison>> alternatives = new ArrayList<List<Comparison>>();
        List<Comparison> all = new ArrayList<Comparison>();
        List<Comparison> group = new ArrayList<Comparison>();
        alternatives.add(group);
        while (true) {
            boolean negated = acceptWord("not");
            String attribute = next('s').text;
            ValueTest test = comparison();
            Comparison comparison = new Comparison(attribute, negated ? not(test) : test);
            group.add(comparison);
            all.add(comparison);
            if (acceptWord("or")) {
                group = new ArrayList<Comparison>();
                alternatives.add(group);
            } else if (!acceptWord("and")) {
                break;
            }
        }
        expect("]");
        final String attribute = all.get(0).attribute;
        boolean oneAttribute = true;
        for (Comparison comparison : all) {
            oneAttribute &= comparison.attribute.equals(attribute);
        }
        if (oneAttribute) {
            // the bracket holds when a single value satisfies it
            return new Condition() {
                public boolean matches(String itemName, Map<String, List<String>> attributes) {
                    for (String value : values(itemName, attributes, attribute)) {
                        for (List<Comparison> alternative : alternatives) {
                            boolean holds = true;
                            for (Comparison comparison : alternative) {
                                holds &= comparison.test.test(value);
                            }
                            if (holds) {
                                return true;
                            }
                        }
                    }
                    return false;
                }
            };
        }
        return new Condition() {
            public boolean matches(String itemName, Map<String, List<String>> attributes) {
                for (List<Comparison> alternative : alternatives) {
                    boolean holds = true;
                    for (Comparison comparison : alternative) {
                        holds &= anyValue(values(itemName, attributes, comparison.attribute), comparison.test);
                    }
                    if (holds) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    /******************************* select language ************************************/

    private Condition orCondition() throws AwsFault {
        Condition result = andCondition();
        while (acceptWord("or")) {
            result = or(result, andCondition());
        }
        return result;
    }

    private Condition andCondition() throws AwsFault {
        Condition result = notCondition();
        while (acceptWord("and") || acceptWord("intersection")) {
            result = and(result, notCondition());
        }
        return result;
    }

    private Condition notCondition() throws AwsFault {
        if (acceptWord("not")) {
            return not(notCondition());
        }
        if (accept("(")) {
            Condition inner = orCondition();
            expect(")");
            return inner;
        }
        final boolean every = isWord("every") && position + 1 < tokens.size()
                && "(".equals(tokens.get(position + 1).text);
        final String attribute;
        if (every) {
            position++;
            expect("(");
            attribute = attributeName();
            expect(")");
        } else {
            attribute = attributeName();
        }
        if (acceptWord("is")) {
            final boolean notNull = acceptWord("not");
            expectWord("null");
            return new Condition() {
                public boolean matches(String itemName, Map<String, List<String>> attributes) {
                    return values(itemName, attributes, attribute).isEmpty() != notNull;
                }
            };
        }
        final ValueTest test;
        if (acceptWord("not")) {
            expectWord("like");
            test = not(like(next('s').text));
        } else if (acceptWord("like")) {
            test = like(next('s').text);
        } else if (acceptWord("between")) {
            final String low = next('s').text;
            expectWord("and");
            final String high = next('s').text;
            test = new ValueTest() {
                public boolean test(String value) {
                    return value.compareTo(low) >= 0 && value.compareTo(high) <= 0;
                }
            };
        } else if (acceptWord("in")) {
            final Set<String> set = new HashSet<String>();
            expect("(");
            do {
                set.add(next('s').text);
            } while (accept(","));
            expect(")");
            test = new ValueTest() {
                public boolean test(String value) {
                    return set.contains(value);
                }
            };
        } else {
            test = comparison();
        }
        return new Condition() {
            public boolean matches(String itemName, Map<String, List<String>> attributes) {
                List<String> values = values(itemName, attributes, attribute);
                if (!every) {
                    return anyValue(values, test);
                }
                for (String value : values) {
                    if (!test.test(value)) {
                        return false;
                    }
                }
                return !values.isEmpty();
            }
        };
    }

    /** An operator and its quoted value. */
    private ValueTest comparison() throws AwsFault {
        if (atEnd()) {
            throw error("a comparison");
        }
        final String operator = tokens.get(position++).text.toLowerCase();
        final String operand = next('s').text;
        if (!operator.matches("=|!=|<|>|<=|>=|starts-with|does-not-start-with")) {
            throw new AwsFault(400, "InvalidQueryExpression", "Invalid operator " + operator + " in expression: " + text);
        }
        return new ValueTest() {
            public boolean test(String value) {
                if ("starts-with".equals(operator)) {
                    return value.startsWith(operand);
                }
                if ("does-not-start-with".equals(operator)) {
                    return !value.startsWith(operand);
                }
                int order = value.compareTo(operand);
                if ("=".equals(operator)) {
                    return order == 0;
                }
                if ("!=".equals(operator)) {
                    return order != 0;
                }
                if ("<".equals(operator)) {
                    return order < 0;
                }
                if (">".equals(operator)) {
                    return order > 0;
                }
                return "<=".equals(operator) ? order <= 0 : order >= 0;
            }
        };
    }

    /** A like pattern: % matches any text. */
    private static ValueTest like(String pattern) {
        StringBuilder regex = new StringBuilder();
        String[] parts = pattern.split("%", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                regex.append(".*");
            }
            if (parts[i].length() > 0) {
                regex.append(Pattern.quote(parts[i]));
            }
        }
        final Pattern compiled = Pattern.compile(regex.toString(), Pattern.DOTALL);
        return new ValueTest() {
            public boolean test(String value) {
                return compiled.matcher(value).matches();
            }
        };
    }

    /******************************* helpers ************************************/

    private static List<String> values(String itemName, Map<String, List<String>> attributes, String attribute) {
        if (ITEM_NAME.equals(attribute)) {
            return Collections.singletonList(itemName);
        }
        List<String> values = attributes == null ? null : attributes.get(attribute);
        return values == null ? Collections.<String>emptyList() : values;
    }

    private static boolean anyValue(List<String> values, ValueTest test) {
        for (String value : values) {
            if (test.test(value)) {
                return true;
            }
        }
        return false;
    }

    private static Condition and(final Condition first, final Condition second) {
        return new Condition() {
            public boolean matches(String itemName, Map<String, List<String>> attributes) {
                return first.matches(itemName, attributes) && second.matches(itemName, attributes);
            }
        };
    }

    private static Condition or(final Condition first, final Condition second) {
        return new Condition() {
            public boolean matches(String itemName, Map<String, List<String>> attributes) {
                return first.matches(itemName, attributes) || second.matches(itemName, attributes);
            }
        };
    }

    private static Condition not(final Condition inner) {
        return new Condition() {
            public boolean matches(String itemName, Map<String, List<String>> attributes) {
                return !inner.matches(itemName, attributes);
            }
        };
    }

    private static ValueTest not(final ValueTest inner) {
        return new ValueTest() {
            public boolean test(String value) {
                return !inner.test(value);
            }
        };
    }

    /** An attribute name: a word, a `quoted` name or itemName(). */
    private String attributeName() throws AwsFault {
        if (isWord("itemName") && position + 1 < tokens.size() && "(".equals(tokens.get(position + 1).text)) {
            position++;
            expect("(");
            expect(")");
            return ITEM_NAME;
        }
        return name();
    }

    private String name() throws AwsFault {
        if (!atEnd() && (tokens.get(position).kind == 'w' || tokens.get(position).kind == 'n')) {
            return tokens.get(position++).text;
        }
        throw error("a name");
    }

    private Token next(char kind) throws AwsFault {
        if (atEnd() || tokens.get(position).kind != kind) {
            throw error(kind == 's' ? "a quoted value" : "a word");
        }
        return tokens.get(position++);
    }

    private boolean atEnd() {
        return position >= tokens.size();
    }

    private boolean isWord(String word) {
        return !atEnd() && tokens.get(position).kind == 'w' && tokens.get(position).text.equalsIgnoreCase(word);
    }

    private boolean acceptWord(String word) {
        if (isWord(word)) {
            position++;
            return true;
        }
        return false;
    }

    private void expectWord(String word) throws AwsFault {
        if (!acceptWord(word)) {
            throw error("'" + word + "'");
        }
    }

    private boolean accept(String symbol) {
        if (!atEnd() && tokens.get(position).kind == 'p' && tokens.get(position).text.equals(symbol)) {
            position++;
            return true;
        }
        return false;
    }

    private void expect(String symbol) throws AwsFault {
        if (!accept(symbol)) {
            throw error("'" + symbol + "'");
        }
    }

    private void expectEnd() throws AwsFault {
        if (!atEnd()) {
            throw error("the end");
        }
    }

    private AwsFault error(String expected) {
        String found = atEnd() ? "the end" : "'" + tokens.get(position).text + "'";
        return new AwsFault(400, "InvalidQueryExpression", "Invalid expression (expected " + expected + ", found " + found + "): " + text);
    }

    private static List<Token> tokenize(String text) throws AwsFault {
        List<Token> tokens = new ArrayList<Token>();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'' || c == '"' || c == '`') {
                // a quote inside is written twice
                StringBuilder quoted = new StringBuilder();
                int j = i + 1;
                while (true) {
                    if (j >= text.length()) {
                        throw new AwsFault(400, "InvalidQueryExpression", "Unterminated quote in expression: " + text);
                    }
                    if (text.charAt(j) == c) {
                        if (j + 1 < text.length() && text.charAt(j + 1) == c) {
                            quoted.append(c);
                            j += 2;
                            continue;
                        }
                        break;
                    }
                    quoted.append(text.charAt(j++));
                }
                tokens.add(new Token(c == '`' ? 'n' : 's', quoted.toString()));
                i = j + 1;
            } else if (Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '-' || c == '.') {
                int j = i;
                while (j < text.length() && (Character.isLetterOrDigit(text.charAt(j)) || "_$-.".indexOf(text.charAt(j)) >= 0)) {
                    j++;
                }
                tokens.add(new Token('w', text.substring(i, j)));
                i = j;
            } else if ((c == '!' || c == '<' || c == '>') && i + 1 < text.length() && text.charAt(i + 1) == '=') {
                tokens.add(new Token('p', text.substring(i, i + 2)));
                i += 2;
            } else if ("=<>()[],*".indexOf(c) >= 0) {
                tokens.add(new Token('p', String.valueOf(c)));
                i++;
            } else {
                throw new AwsFault(400, "InvalidQueryExpression", "Invalid character '" + c + "' in expression: " + text);
            }
        }
        return tokens;
    }
}
